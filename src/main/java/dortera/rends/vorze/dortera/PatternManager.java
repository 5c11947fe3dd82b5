/*
 * Steps through a pattern table and reports each step change through PatternCallback. The
 * constructor picks the table from the device type. setPatternCallback must come before
 * setPatternIndex, setBachNormalPattern or update, since all three call the callback. The two
 * setters select a pattern and report its first step at once; after that, each update call
 * advances a counter and, when the step's time is used up, moves on and reports the new level.
 */
package dortera.rends.vorze.dortera;

/*
    @brief : パターン動作を管理するクラス
 */
public class PatternManager
{
    private VorzePattern current_pattern[];                 // 現在のパターン情報
    private VorzePattern pattern_table[][];                 // パターンテーブル
    private int pointer     = 0;                            // 現在のポインタ位置
    private int timer_cnt   = 0;                            // タイムカウンタ
    private int pattern_type;                               // 動作パターン種別
    private int index       = 0;                            // パターン番号
    private PatternCallback patternCallback = null;         // アクションパターンコールバック関数

    public PatternManager(int type)
    {
        index        = 0;
        pattern_type = type;

        // パターンに対応したアクション情報を保存
        // 1: Cyclone, 2: UFO, 3: Piston, 6: Bach, その他: Cyclone
        if (pattern_type == ConstantValue.TYPE_CYCLONE_PATTERN) {
            pattern_table = CyclonePatternTable.cyclone_pattern_table;
        } else if (pattern_type == ConstantValue.TYPE_UFO_PATTERN) {
            pattern_table = UfoPatternTable.ufo_pattern_table;
        } else if (pattern_type == ConstantValue.TYPE_PISTON_PATTERN) {
            pattern_table = PistonPatternTable.piston_pattern_table;
        } else if (pattern_type == ConstantValue.TYPE_BACH_PATTERN) {
            pattern_table = BachPatternTable.bach_pattern_table;
        } else {
            pattern_table = CyclonePatternTable.cyclone_pattern_table;
        }

        // パターン情報を保存
        current_pattern = pattern_table[index];
        pointer         = 0;
        timer_cnt       = 0;
    }

    /*
        @brief : アクションパターンコールバック関数を登録する
        @param : コールバック
        @return: なし
     */
    public void setPatternCallback(PatternCallback callback)
    {
        this.patternCallback = callback;
    }

    /*
        @brief : アクションパターンを進め、切り替わったレベルを通知する
        @param : モーター出力
        @return: なし
     */
    public void update(int motor_power)
    {
        // For the piston type, step time shrinks as motor_power rises: next_time =
        // 100*duration/motor_power with integer division, so a 40-call step takes 80 calls at
        // power 50 and 133 at power 30, and power 0 counts as 100. Other types ignore motor_power.
        int     next_time = 0;
        float   ratio = 1.0f;

        // ピストンモード時
        if (pattern_type == ConstantValue.TYPE_PISTON_PATTERN)
        {
            if (motor_power == 0)
            {
                motor_power = 100;
            }

            next_time = 100*current_pattern[pointer].duration/motor_power;

            if (index == 0)
            {
                ratio = 0.5f;
            }
        }
        else
        {
            next_time = current_pattern[pointer].duration;
        }

        // Counting before the compare ends a step of duration d on its d-th call; a next_time of 0
        // ends it on every call.
        timer_cnt++;

        if(timer_cnt >= next_time)
        {
            timer_cnt = 0;
            pointer++;

            // The END_OF_PATTERN marker sends the pattern back to step 0. A table without one would
            // index past its end.
            if (current_pattern[pointer].duration == ConstantValue.END_OF_PATTERN)
            {
                pointer = 0;
            }

            // The scaled level is truncated: a piston pattern 0 step of level 75 is reported as
            // 37.
            float final_level = (float)current_pattern[pointer].level*ratio;
            patternCallback.getUpdatePatternLevel(pattern_type, current_pattern[pointer].command_id, (int)final_level, current_pattern[pointer].is_negative);
        }
    }

    /*
        @brief : 現在のアクションパターンのコマンドIDを取得する
        @param : なし
        @return: コマンドID
     */
    public int getCurrentPatternCommandId()
    {
        // Returns the step most recently reported, or step 0 before any report.
        return current_pattern[pointer].command_id;
    }

    /*
        @brief : アクションパターンの番目を設定する
        @param : アクションパターンの番号
        @return: なし
     */
    public void setPatternIndex(int pattern_index)
    {
        // pattern_index must lie within pattern_table, for example 0 to 6 for the cyclone table.
        index         = pattern_index;
        current_pattern = pattern_table[index];
        pointer         = 0;
        timer_cnt       = 0;

        // Piston pattern 0 plays at half the table level, as in update.
        float ratio = (pattern_type == ConstantValue.TYPE_PISTON_PATTERN && index == 0) ? 0.5f : 1.0f;

        // 最初のアクションレベルでパターンコールバック関数を呼ぶ
        patternCallback.getUpdatePatternLevel(pattern_type, current_pattern[pointer].command_id, (int)(current_pattern[pointer].level*ratio), current_pattern[pointer].is_negative);
    }

    /*
        @brief : バッハ通常モード時のアクションパターン情報を設定する
        @param : なし
        @return: なし
     */
    public void setBachNormalPattern()
    {
        // Plays bach_pattern_normal, which is not in pattern_table; index becomes 0 and the level
        // is reported unscaled.
        index           = 0;
        current_pattern = BachPatternTable.bach_pattern_normal;
        pointer         = 0;
        timer_cnt       = 0;

        // 最初のアクションレベルでパターンコールバック関数を呼ぶ
        patternCallback.getUpdatePatternLevel(pattern_type, current_pattern[pointer].command_id, current_pattern[pointer].level, current_pattern[pointer].is_negative);
    }
}
