/*
 * Lists the step sequences that PatternManager plays for TYPE_CYCLONE_PATTERN and for any type it
 * does not recognise. Each pattern is an array of VorzePattern steps ending in the END_OF_PATTERN
 * marker. cyclone_pattern_table puts the patterns in the order that pattern numbers select. The
 * arrays are shared statics, so a change here affects every PatternManager that uses them.
 */
package dortera.rends.vorze.dortera;

/*
    @brief : Cycloneの動作パターンを定義するクラス
 */
public class CyclonePatternTable
{
    /**
     * Each step is (duration, level, reverse), with levels 0 to 100. Every pattern must end with
     * an END_OF_PATTERN-duration step: PatternManager wraps to step 0 when it reaches it, and that
     * step's level is never sent. With a single real step, this pattern holds level 100.
     */
    private static final VorzePattern[] pattern1 =
    {
        new VorzePattern(100, 100, false),
        new VorzePattern(ConstantValue.END_OF_PATTERN, 0, false),
    };

    // 正転 → 逆転 の繰り返し
    private static final VorzePattern[] pattern2 =
    {
        new VorzePattern(40, 100, false),
        new VorzePattern(40, 100, true),
        new VorzePattern(ConstantValue.END_OF_PATTERN, 0, false),
    };

    // 長めの正転 → 逆転 の繰り返し
    private static final VorzePattern[] pattern3 =
    {
        new VorzePattern(200, 100, false),
        new VorzePattern(200, 100, true),
        new VorzePattern(ConstantValue.END_OF_PATTERN, 0, false),
    };

    // 低速 → 中速 → 高速 を正転・逆転で繰り返し
    private static final VorzePattern[] pattern4 =
    {
        new VorzePattern(40, 50, false),
        new VorzePattern(40, 70, false),
        new VorzePattern(40, 100, false),
        new VorzePattern(40, 50, true),
        new VorzePattern(40, 70, true),
        new VorzePattern(40, 100, true),
        new VorzePattern(ConstantValue.END_OF_PATTERN, 0, false),
    };

    // 段階的加速 → 停止 の繰り返し
    private static final VorzePattern[] pattern5 =
    {
        new VorzePattern(40, 26, false),
        new VorzePattern(40, 36, false),
        new VorzePattern(40, 45, false),
        new VorzePattern(40, 52, false),
        new VorzePattern(40, 60, false),
        new VorzePattern(40, 70, false),
        new VorzePattern(40, 80, false),
        new VorzePattern(40, 88, false),
        new VorzePattern(350, 100, false),
        new VorzePattern(100, 0, true),
        new VorzePattern(ConstantValue.END_OF_PATTERN, 0, false),
    };

    // 正弦状のパターン
    private static final VorzePattern[] pattern6 =
    {
        new VorzePattern(40, 25, false),
        new VorzePattern(40, 31, false),
        new VorzePattern(40, 38, false),
        new VorzePattern(40, 44, false),
        new VorzePattern(40, 50, false),
        new VorzePattern(40, 56, false),
        new VorzePattern(40, 63, false),
        new VorzePattern(40, 70, false),
        new VorzePattern(40, 77, false),
        new VorzePattern(40, 84, false),
        new VorzePattern(40, 92, false),
        new VorzePattern(40, 100, false),
        new VorzePattern(40, 100, false),
        new VorzePattern(40, 92, false),
        new VorzePattern(40, 84, false),
        new VorzePattern(40, 77, false),
        new VorzePattern(40, 70, false),
        new VorzePattern(40, 63, false),
        new VorzePattern(40, 56, false),
        new VorzePattern(40, 50, false),
        new VorzePattern(40, 44, false),
        new VorzePattern(40, 38, false),
        new VorzePattern(40, 31, false),
        new VorzePattern(40, 25, false),
        new VorzePattern(ConstantValue.END_OF_PATTERN, 0, false),
    };

    // 長い正転 → 短い逆転 の繰り返し
    private static final VorzePattern[] pattern7 =
    {
        new VorzePattern(280, 100, false),
        new VorzePattern(50, 100, true),
        new VorzePattern(ConstantValue.END_OF_PATTERN, 0, false),
    };

    /**
     * Position is the pattern number given to PatternManager.setPatternIndex: pattern1 is 0,
     * pattern7 is 6, and 7 or more throws ArrayIndexOutOfBoundsException. Durations count update
     * calls, so a cycle lasts the sum of its steps: 80 calls for pattern2, 400 for pattern3, 240
     * for pattern4, 770 for pattern5 (eight steps of 40, then 350 and 100), 960 for pattern6 and
     * 330 for pattern7. pattern1 resends level 100 every 100 calls.
     */
    public static final VorzePattern cyclone_pattern_table[][] =
    {
            pattern1,
            pattern2,
            pattern3,
            pattern4,
            pattern5,
            pattern6,
            pattern7,
    };
}
