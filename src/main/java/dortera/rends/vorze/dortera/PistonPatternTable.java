/*
 * Holds seven fixed step sequences, each an array of VorzePattern rows built from three integers,
 * and exposes them in order through one public two-dimensional table. Each sequence closes with a
 * row whose first value is ConstantValue.END_OF_PATTERN and whose other two values are zero, so
 * code walking a sequence can find its end from the rows themselves. All data is static and final
 * and is built once when the class is initialized; there are no methods and no instance state.
 */
package dortera.rends.vorze.dortera;

public class PistonPatternTable {
    /**
     * Every pattern ends with an (END_OF_PATTERN, 0, 0) row. No other row uses END_OF_PATTERN as
     * its first value, so keep that row last when adding or reordering steps. For example, this
     * pattern has three rows: two steps plus the closing one.
     */
    private static final VorzePattern[] pattern1 =  {
            new VorzePattern(35, 10, 60),
            new VorzePattern(35, 200, 60),
            new VorzePattern(ConstantValue.END_OF_PATTERN, 0, 0)
        };
    /**
     * Thirty-four steps plus the closing row. The first value falls from 31 to 10 over the first
     * ten steps. The third value rises in stages: 18 for four steps, 30 for three, 42 for two, and
     * then mostly 60, with 36 in several of the last rows. In the middle stretch the second value
     * swings between 15 and 105 on each step, so reordering those rows changes the swing rather
     * than just the timing.
     */
    private static final VorzePattern[] pattern2 =  {
            new VorzePattern(31, 80, 18),
            new VorzePattern(27, 10, 18),
            new VorzePattern(27, 80, 18),
            new VorzePattern(25, 15, 18),
            new VorzePattern(21, 105, 30),
            new VorzePattern(21, 15, 30),
            new VorzePattern(21, 105, 30),
            new VorzePattern(15, 15, 42),
            new VorzePattern(15, 105, 42),
            new VorzePattern(10, 15, 60),
            new VorzePattern(10, 105, 60),
            new VorzePattern(10, 15, 60),
            new VorzePattern(10, 105, 60),
            new VorzePattern(10, 15, 60),
            new VorzePattern(10, 105, 60),
            new VorzePattern(10, 15, 60),
            new VorzePattern(12, 125, 60),
            new VorzePattern(11, 30, 60),
            new VorzePattern(11, 125, 60),
            new VorzePattern(11, 30, 60),
            new VorzePattern(19, 200, 60),
            new VorzePattern(8, 130, 60),
            new VorzePattern(8, 200, 60),
            new VorzePattern(7, 140, 60),
            new VorzePattern(7, 200, 60),
            new VorzePattern(8, 130, 60),
            new VorzePattern(8, 200, 60),
            new VorzePattern(7, 160, 36),
            new VorzePattern(5, 130, 60),
            new VorzePattern(8, 200, 60),
            new VorzePattern(7, 160, 36),
            new VorzePattern(5, 130, 60),
            new VorzePattern(8, 200, 60),
            new VorzePattern(7, 160, 36),
            new VorzePattern(ConstantValue.END_OF_PATTERN, 0, 0)
        };
    /**
     * Twenty-four steps plus the closing row. After the first step, the second value mostly swings
     * between a high value (190 or 200) and a lower one (70 to 120). The third value stays between
     * 12 and 48, and the two steps with the largest first values, 82 and 67, carry the smallest
     * third value, 12.
     */
    private static final VorzePattern[] pattern3 =  {
            new VorzePattern(19, 100, 42),
            new VorzePattern(50, 200, 18),
            new VorzePattern(41, 90, 24),
            new VorzePattern(55, 200, 18),
            new VorzePattern(41, 90, 24),
            new VorzePattern(25, 190, 36),
            new VorzePattern(45, 70, 24),
            new VorzePattern(30, 190, 36),
            new VorzePattern(37, 90, 24),
            new VorzePattern(25, 190, 36),
            new VorzePattern(41, 80, 24),
            new VorzePattern(27, 190, 36),
            new VorzePattern(37, 90, 24),
            new VorzePattern(25, 190, 36),
            new VorzePattern(13, 120, 48),
            new VorzePattern(17, 190, 36),
            new VorzePattern(37, 90, 24),
            new VorzePattern(18, 190, 48),
            new VorzePattern(82, 80, 12),
            new VorzePattern(27, 190, 36),
            new VorzePattern(45, 70, 24),
            new VorzePattern(22, 190, 48),
            new VorzePattern(67, 100, 12),
            new VorzePattern(22, 190, 36),
            new VorzePattern(ConstantValue.END_OF_PATTERN, 0, 0)
        };
    /**
     * Sixteen steps plus the closing row, built as one four-row group repeated four times. The
     * middle two rows of the group, (11, 140, 48) and (30, 60, 24), never change. The first row's
     * first value is 49, 51, 51, then 81. In the last copy of the group, the first row's third
     * value drops from 33 to 21 and the fourth row becomes (40, 20, 9).
     */
    private static final VorzePattern[] pattern4 =  {
            new VorzePattern(49, 200, 33),
            new VorzePattern(11, 140, 48),
            new VorzePattern(30, 60, 24),
            new VorzePattern(50, 10, 9),
            new VorzePattern(51, 200, 33),
            new VorzePattern(11, 140, 48),
            new VorzePattern(30, 60, 24),
            new VorzePattern(50, 10, 9),
            new VorzePattern(51, 200, 33),
            new VorzePattern(11, 140, 48),
            new VorzePattern(30, 60, 24),
            new VorzePattern(50, 10, 9),
            new VorzePattern(81, 200, 21),
            new VorzePattern(11, 140, 48),
            new VorzePattern(30, 60, 24),
            new VorzePattern(40, 20, 9),
            new VorzePattern(ConstantValue.END_OF_PATTERN, 0, 0)
        };
    /**
     * Twenty-two steps plus the closing row. The fifteenth step, (40, 0, 0), has zero second and
     * third values like the closing row, but its first value is the literal 40 rather than
     * ConstantValue.END_OF_PATTERN. Elsewhere, rows with a second value of 10 to 30 alternate with
     * rows whose second value is 100 or more.
     */
    private static final VorzePattern[] pattern5 =  {
            new VorzePattern(17, 200, 36),
            new VorzePattern(25, 10, 60),
            new VorzePattern(20, 120, 42),
            new VorzePattern(14, 10, 60),
            new VorzePattern(20, 120, 42),
            new VorzePattern(14, 10, 60),
            new VorzePattern(26, 150, 42),
            new VorzePattern(18, 10, 60),
            new VorzePattern(24, 100, 30),
            new VorzePattern(12, 10, 60),
            new VorzePattern(62, 150, 18),
            new VorzePattern(18, 10, 60),
            new VorzePattern(24, 140, 42),
            new VorzePattern(14, 30, 60),
            new VorzePattern(40, 0, 0),
            new VorzePattern(22, 120, 42),
            new VorzePattern(15, 20, 51),
            new VorzePattern(53, 140, 18),
            new VorzePattern(17, 10, 60),
            new VorzePattern(32, 130, 30),
            new VorzePattern(16, 10, 60),
            new VorzePattern(16, 120, 54),
            new VorzePattern(ConstantValue.END_OF_PATTERN, 0, 0)
        };
    /**
     * Twenty-five steps plus the closing row. A four-row block, (12, 10, 57), (9, 60, 48), (30,
     * 140, 24), (50, 190, 9), appears four times, at steps 4, 10, 16 and 22. Between the blocks
     * sit pairs whose second values are always 150 then 90. Editing one copy of the block leaves
     * the other three as they are.
     */
    private static final VorzePattern[] pattern6 =  {
            new VorzePattern(49, 10, 33),
            new VorzePattern(40, 200, 42),
            new VorzePattern(30, 90, 33),
            new VorzePattern(12, 10, 57),
            new VorzePattern(9, 60, 48),
            new VorzePattern(30, 140, 24),
            new VorzePattern(50, 190, 9),
            new VorzePattern(20, 150, 18),
            new VorzePattern(13, 90, 39),
            new VorzePattern(12, 10, 57),
            new VorzePattern(9, 60, 48),
            new VorzePattern(30, 140, 24),
            new VorzePattern(50, 190, 9),
            new VorzePattern(12, 150, 30),
            new VorzePattern(12, 90, 45),
            new VorzePattern(12, 10, 57),
            new VorzePattern(9, 60, 48),
            new VorzePattern(30, 140, 24),
            new VorzePattern(50, 190, 9),
            new VorzePattern(7, 150, 48),
            new VorzePattern(25, 90, 21),
            new VorzePattern(12, 10, 57),
            new VorzePattern(9, 60, 48),
            new VorzePattern(30, 140, 24),
            new VorzePattern(50, 190, 9),
            new VorzePattern(ConstantValue.END_OF_PATTERN, 0, 0)
        };
    /**
     * Eighteen steps plus the closing row, all with 48 as their third value, so only the first two
     * values vary from step to step.
     */
    private static final VorzePattern[] pattern7 =  {
            new VorzePattern(22, 10, 48),
            new VorzePattern(14, 80, 48),
            new VorzePattern(14, 10, 48),
            new VorzePattern(14, 80, 48),
            new VorzePattern(10, 30, 48),
            new VorzePattern(18, 120, 48),
            new VorzePattern(14, 50, 48),
            new VorzePattern(22, 160, 48),
            new VorzePattern(16, 80, 48),
            new VorzePattern(25, 200, 48),
            new VorzePattern(25, 80, 48),
            new VorzePattern(25, 200, 48),
            new VorzePattern(20, 100, 48),
            new VorzePattern(16, 180, 48),
            new VorzePattern(20, 80, 48),
            new VorzePattern(16, 160, 48),
            new VorzePattern(25, 40, 48),
            new VorzePattern(16, 120, 48),
            new VorzePattern(ConstantValue.END_OF_PATTERN, 0, 0)
        };
    /**
     * A pattern's position here is its index: pattern1 is at index 0 and pattern7 at index 6. The
     * rows are jagged because each pattern has its own length, counting the closing row: 3, 35,
     * 25, 17, 23, 26 and 19.
     */
    public static final VorzePattern[][] piston_pattern_table =  {
            pattern1,
            pattern2,
            pattern3,
            pattern4,
            pattern5,
            pattern6,
            pattern7        };
}
