/*
 * Lets PatternManager report each new step's type, command id, level and direction.
 */
package dortera.rends.vorze.dortera;

/*
    @brief : パターンコールバックインターフェース
 */
public interface PatternCallback
{
    void getUpdatePatternLevel(int device_type, int command_id, int level, boolean is_reverse);         // パターンレベル取得処理
}
