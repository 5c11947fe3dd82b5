/*
 * Fixed step sequences built from VorzePattern entries. Each array ends with an entry whose first
 * argument is ConstantValue.END_OF_PATTERN (0xffff), which marks its end. bach_pattern_normal
 * stands alone, while bach_pattern_table gathers six arrays that are picked by index 0 to 5. Every
 * entry passes 3 as its second argument and a third argument between 0 and 100, the range up to
 * ConstantValue.MAX_MOTOR_POWER.
 */
package dortera.rends.vorze.dortera;

public class BachPatternTable {
	
	public static final VorzePattern[] bach_pattern_normal =  {
		new VorzePattern(20,3,100),
		new VorzePattern(ConstantValue.END_OF_PATTERN,3,0)
	};
	
	private static final VorzePattern[] pattern1 = {
		new VorzePattern(100,3,100),
		new VorzePattern(ConstantValue.END_OF_PATTERN,3,0)
	};
	
	private static final VorzePattern[] pattern2 = {
		new VorzePattern(50,3,100),
		new VorzePattern(50,3,0),
		new VorzePattern(ConstantValue.END_OF_PATTERN,3,0)
	};
	
	/**
	 * Three on-off pairs; the third on step has a first argument of 150, three times that of the
	 * other steps.
	 */
	private static final VorzePattern[] pattern3 = {
		new VorzePattern(50,3,100),
		new VorzePattern(50,3,0),
		new VorzePattern(50,3,100),
		new VorzePattern(50,3,0),
		new VorzePattern(150,3,100),
		new VorzePattern(50,3,0),
		new VorzePattern(ConstantValue.END_OF_PATTERN,3,0)
	};
	
	/**
	 * The third argument climbs 0, 31, 59, 81, 95 to 100 and then descends through the same
	 * values, a symmetric swell framed by two short steps whose first argument is 5.
	 */
	private static final VorzePattern[] pattern4 = {
		new VorzePattern(5,3,0),
		new VorzePattern(10,3,31),
		new VorzePattern(10,3,59),
		new VorzePattern(10,3,81),
		new VorzePattern(10,3,95),
		new VorzePattern(10,3,100),
		new VorzePattern(10,3,95),
		new VorzePattern(10,3,81),
		new VorzePattern(10,3,59),
		new VorzePattern(10,3,31),
		new VorzePattern(5,3,0),
		new VorzePattern(ConstantValue.END_OF_PATTERN,3,0)
	};
	
	/**
	 * Rises through 50 to 100, falls in steps of about 12 down to 0, climbs back the same way to
	 * 100, then drops through 50 to 0.
	 */
	private static final VorzePattern[] pattern5 = {
		new VorzePattern(5,3,0),
		new VorzePattern(10,3,50),
		new VorzePattern(10,3,100),
		new VorzePattern(10,3,88),
		new VorzePattern(10,3,76),
		new VorzePattern(10,3,62),
		new VorzePattern(10,3,50),
		new VorzePattern(10,3,38),
		new VorzePattern(10,3,26),
		new VorzePattern(10,3,14),
		new VorzePattern(10,3,0),
		new VorzePattern(10,3,14),
		new VorzePattern(10,3,26),
		new VorzePattern(10,3,38),
		new VorzePattern(10,3,50),
		new VorzePattern(10,3,62),
		new VorzePattern(10,3,76),
		new VorzePattern(10,3,88),
		new VorzePattern(10,3,100),
		new VorzePattern(10,3,50),
		new VorzePattern(5,3,0),
		new VorzePattern(ConstantValue.END_OF_PATTERN,3,0)
	};
	
	private static final VorzePattern[] pattern6 = {
		new VorzePattern(10,3,100),
		new VorzePattern(10,3,0),
		new VorzePattern(ConstantValue.END_OF_PATTERN,3,0)
	};
	
	private static final VorzePattern[] pattern7 = {
		new VorzePattern(15,3,100),
		new VorzePattern(15,3,0),
		new VorzePattern(ConstantValue.END_OF_PATTERN,3,0)
	};
	
	private static final VorzePattern[] pattern8 = {
		new VorzePattern(20,3,100),
		new VorzePattern(20,3,0),
		new VorzePattern(ConstantValue.END_OF_PATTERN,3,0)
	};
	
	private static final VorzePattern[] pattern9 = {
		new VorzePattern(25,3,100),
		new VorzePattern(25,3,0),
		new VorzePattern(ConstantValue.END_OF_PATTERN,3,0)
	};
	private static final VorzePattern[] pattern10 = {
		new VorzePattern(30,3,100),
		new VorzePattern(30,3,0),
		new VorzePattern(ConstantValue.END_OF_PATTERN,3,0)
	};
	private static final VorzePattern[] pattern11 = {
		new VorzePattern(35,3,100),
		new VorzePattern(35,3,0),
		new VorzePattern(ConstantValue.END_OF_PATTERN,3,0)
	};
	
	/**
	 * Rows sit in pattern order, so index 0 is pattern1 and index 5 is pattern6.
	 */
	public static final VorzePattern[][] bach_pattern_table =  {
		pattern1,
		pattern2,
		pattern3,
		pattern4,
		pattern5,
		pattern6
	};
}
