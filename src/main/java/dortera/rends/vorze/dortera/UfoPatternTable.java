/*
 * Seven fixed UFO patterns, each a static array of VorzePattern entries built from two integers
 * and a boolean, gathered into one public two-dimensional table. The class has no methods and
 * keeps no state beyond these arrays. A pattern is picked by its row in ufo_pattern_table, and its
 * entries run in array order.
 */
package dortera.rends.vorze.dortera;

/**
 * Holds the UFO patterns. Each pattern is a sequence of VorzePattern entries, and all seven share
 * the same last entry, (END_OF_PATTERN, 0, false), whose duration 0xffff is the largest unsigned
 * 16-bit value. New or edited patterns keep that entry last.
 */
public class UfoPatternTable {

    /**
     * The shortest pattern: one entry with false, then the closing entry.
     */
    private static final VorzePattern[] pattern1 = {
            new VorzePattern(100,100,false)
            ,new VorzePattern(ConstantValue.END_OF_PATTERN,0,false)
    };

    /**
     * Same numbers as pattern1, but the boolean is true.
     */
    private static final VorzePattern[] pattern2 = {
            new VorzePattern(100,100,true)
            ,new VorzePattern(ConstantValue.END_OF_PATTERN,0,false)
    };

    /**
     * Two entries with the same numbers that differ only in the boolean, so the run goes false
     * then true.
     */
    private static final VorzePattern[] pattern3 = {
            new VorzePattern(40,100,false)
            ,new VorzePattern(40,100,true)
            ,new VorzePattern(ConstantValue.END_OF_PATTERN,0,false)
    };

    /**
     * Ten entries before the close: under false the second number steps 100, 80, 70, 50, 0, then
     * under true it steps 100, 80, 70, 50, 0 again. Only the first entry has 100 as its first
     * number; the other nine use 30.
     */
    private static final VorzePattern[] pattern4 = {
            new VorzePattern(100,100,false)
            ,new VorzePattern(30 ,80 ,false)
            ,new VorzePattern(30 ,70 ,false)
            ,new VorzePattern(30 ,50 ,false)
            ,new VorzePattern(30 ,0 ,false)
            ,new VorzePattern(30 ,100 ,true)
            ,new VorzePattern(30,80 ,true)
            ,new VorzePattern(30 ,70 ,true)
            ,new VorzePattern(30 ,50 ,true)
            ,new VorzePattern(30 ,0 ,true)
            ,new VorzePattern(ConstantValue.END_OF_PATTERN,0,false)
    };

    /**
     * Like pattern3, but the first numbers differ, 240 under false and 80 under true, a ratio of
     * three to one.
     */
    private static final VorzePattern[] pattern5 = {
            new VorzePattern(240,100,false)
            ,new VorzePattern(80,100,true)
            ,new VorzePattern(ConstantValue.END_OF_PATTERN,0,false)
    };

    /**
     * 48 entries before the close. Under false the second number climbs from 25 to 92 in steps of
     * 6 or 7, holds 100 for two entries, then falls back to 25; the true half repeats the same
     * rise and fall. The two entries at 100 in each half and the two 25 entries where the halves
     * meet use 80 as the first number, all others 40.
     */
    private static final VorzePattern[] pattern6 = {
            new VorzePattern(40,25,false)
            ,new VorzePattern(40 ,31 ,false)
            ,new VorzePattern(40 ,38 ,false)
            ,new VorzePattern(40 ,44 ,false)
            ,new VorzePattern(40 ,50 ,false)
            ,new VorzePattern(40 ,56 ,false)
            ,new VorzePattern(40 ,63 ,false)
            ,new VorzePattern(40,70 ,false)
            ,new VorzePattern(40 ,77 ,false)
            ,new VorzePattern(40 ,84 ,false)
            ,new VorzePattern(40 ,92 ,false)
            ,new VorzePattern(80,100,false)
            ,new VorzePattern(80,100 ,false)
            ,new VorzePattern(40,92  ,false)
            ,new VorzePattern(40,84  ,false)
            ,new VorzePattern(40,77  ,false)
            ,new VorzePattern(40,70  ,false)
            ,new VorzePattern(40,63  ,false)
            ,new VorzePattern(40,56  ,false)
            ,new VorzePattern(40,50  ,false)
            ,new VorzePattern(40,44  ,false)
            ,new VorzePattern(40,38  ,false)
            ,new VorzePattern(40,31  ,false)
            ,new VorzePattern(80,25  ,false)
            ,new VorzePattern(80 ,25 ,true)
            ,new VorzePattern(40,31,true)
            ,new VorzePattern(40,38,true)
            ,new VorzePattern(40,44,true)
            ,new VorzePattern(40 ,50 ,true)
            ,new VorzePattern(40 ,56 ,true)
            ,new VorzePattern(40 ,63 ,true)
            ,new VorzePattern(40 ,70 ,true)
            ,new VorzePattern(40,77 ,true)
            ,new VorzePattern(40,84 ,true)
            ,new VorzePattern(40,92 ,true)
            ,new VorzePattern(80,100,true)
            ,new VorzePattern(80,100,true)
            ,new VorzePattern(40,92,true)
            ,new VorzePattern(40,84,true)
            ,new VorzePattern(40,77 ,true)
            ,new VorzePattern(40,70  ,true)
            ,new VorzePattern(40,63 ,true)
            ,new VorzePattern(40,56 ,true)
            ,new VorzePattern(40,50 ,true)
            ,new VorzePattern(40,44  ,true)
            ,new VorzePattern(40,38 ,true)
            ,new VorzePattern(40,31 ,true)
            ,new VorzePattern(40,25 ,true)
            ,new VorzePattern(ConstantValue.END_OF_PATTERN,0,false)
    };

    /**
     * Twelve pairs, each a false entry then a true entry with second number 100. The first number
     * grows by tens from 20 to 90, then goes 120, 150, 200, 240.
     */
    private static final VorzePattern[] pattern7 = {
            new VorzePattern(20,100,false)
            ,new VorzePattern(20,100,true)
            ,new VorzePattern(30 ,100,false)
            ,new VorzePattern(30 ,100,true)
            ,new VorzePattern(40 ,100,false)
            ,new VorzePattern(40 ,100,true)
            ,new VorzePattern(50 ,100,false)
            ,new VorzePattern(50 ,100,true)
            ,new VorzePattern(60 ,100,false)
            ,new VorzePattern(60,100,true)
            ,new VorzePattern(70,100,false)
            ,new VorzePattern(70 ,100,true)
            ,new VorzePattern(80,100,false)
            ,new VorzePattern(80 ,100,true)
            ,new VorzePattern(90 ,100,false)
            ,new VorzePattern(90 ,100,true)
            ,new VorzePattern(120,100,false)
            ,new VorzePattern(120,100,true)
            ,new VorzePattern(150,100,false)
            ,new VorzePattern(150,100,true)
            ,new VorzePattern(200,100,false)
            ,new VorzePattern(200,100,true)
            ,new VorzePattern(240,100,false)
            ,new VorzePattern(240,100,true)
            ,new VorzePattern(ConstantValue.END_OF_PATTERN,0,false)
    };



    /**
     * Row k holds pattern k+1, so inserting or reordering rows shifts the index of every later
     * pattern.
     */
    public static final VorzePattern[][] ufo_pattern_table = {
                                                       pattern1
                                                      ,pattern2
                                                      ,pattern3
                                                      ,pattern4
                                                      ,pattern5
                                                      ,pattern6
                                                      ,pattern7
                                                    };
}
