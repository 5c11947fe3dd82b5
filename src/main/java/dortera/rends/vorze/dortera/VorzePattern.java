/*
 * Holds one pattern step: duration, command id, level and direction. Every constructor keeps only
 * the low 16 bits of duration and the low 8 bits of level, so 70000 becomes 4464 and 0x1FF becomes
 * 0xFF. The second constructor fixes command_id at 1, and the first fixes is_negative at false.
 */
package dortera.rends.vorze.dortera;

public class VorzePattern {
    public VorzePattern(int duration, int command_id, int level) {
        this.duration = (duration & 0xFFFF);
        this.level = (level & 0xFF);
        this.is_negative = false;
        this.command_id = command_id;
    }

    public VorzePattern(int duration, int level, boolean is_negative) {
        this.duration = (duration & 0xFFFF);
        this.level = (level & 0xFF);
        this.is_negative = is_negative;
        this.command_id = 1;
    }

    public VorzePattern(int duration, int command_id, boolean is_negative, int level) {
        this.duration = (duration & 0xFFFF);
        this.level = (level & 0xFF);
        this.is_negative = is_negative;
        this.command_id = command_id;
    }

    int command_id;
    int duration;
    int level;
    boolean is_negative;
}
