/*
 * Steps PatternManager one update at a time and records every callback as an array of device,
 * command, level and reverse, with reverse stored as 1 or 0. The tests check when each step
 * starts, how power stretches a step's length, how a pattern wraps, and pattern 0's half level.
 */
package dortera.rends.vorze.dortera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class PatternManagerTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in each one.
     */
    private final List<int[]> sent = new ArrayList<>();

    private PatternManager manager(int type) {
        PatternManager manager = new PatternManager(type);
        manager.setPatternCallback((device, command, level, reverse) -> sent.add(new int[] {device, command, level, reverse ? 1 : 0}));
        return manager;
    }

    private static void update(PatternManager manager, int ticks, int power) {
        for (int i = 0; i < ticks; i++) {
            manager.update(power);
        }
    }

    @Test
    public void stepsAfterEachStepsDurationAndWrapsAtTheEndMarker() {
        // cyclone pattern 2: 40 ticks at 100, 40 ticks at 100 reversed, then the end marker
        PatternManager cyclone = manager(ConstantValue.TYPE_CYCLONE_PATTERN);
        // Choosing a pattern sends its first step at once; the ticks below count from that send.
        cyclone.setPatternIndex(1);
        assertArrayEquals(new int[] {1, 1, 100, 0}, sent.remove(0));
        // For 39 updates nothing is sent; the 40th starts the reversed step.
        update(cyclone, 39, 42);
        assertTrue(sent.isEmpty());
        cyclone.update(42);
        assertArrayEquals(new int[] {1, 1, 100, 1}, sent.get(0));
        update(cyclone, 40, 42);
        assertArrayEquals(new int[] {1, 1, 100, 0}, sent.get(1));
        assertEquals(2, sent.size());
    }

    @Test
    public void pistonStepsLastLongerAtLowerPowerAndPattern0PlaysAtHalfLevel() {
        // piston pattern 1: (35 ticks, command 10, level 60), (35 ticks, command 200, level 60)
        PatternManager piston = manager(ConstantValue.TYPE_PISTON_PATTERN);
        // No step is sent before the first update. At power 50 the 35-tick step lasts 35 × 100 /
        // 50 = 70 updates, so the 70th update sends the second step. Its level is 60 / 2 = 30.
        update(piston, 69, 50);
        assertTrue(sent.isEmpty());
        piston.update(50);
        assertArrayEquals(new int[] {3, 200, 30, 0}, sent.get(0));
        // power 0 counts as 100
        update(piston, 35, 0);
        assertArrayEquals(new int[] {3, 10, 30, 0}, sent.get(1));

        // piston pattern 2 starts (31 ticks, command 80, level 18), (27 ticks, command 10, level 18)
        piston.setPatternIndex(1);
        // Index 2 in the list is pattern 2's first step, sent by setPatternIndex. After 31 updates
        // comes index 3, at the full level of 18.
        update(piston, 31, 100);
        assertArrayEquals(new int[] {3, 10, 18, 0}, sent.get(3));
    }
}
