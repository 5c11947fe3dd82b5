package dortera.rends.vorze.dortera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.PhoneStart;
import standin.StandInBleDevice;

@RunWith(RobolectricTestRunner.class)
public class VorzeDeviceTest {

    /** A VorzeDevice connected to the stand-in, as ControllerView connects it. */
    private static VorzeDevice connect(StandInBleDevice stand_in) {
        // Gives the phone BLE with its adapter on, as the connection needs, and sets the clock to
        // real time.
        PhoneStart.phone(true, true);
        VorzeDevice device = new VorzeDevice(stand_in.device, RuntimeEnvironment.getApplication());
        device.setCallback(new VorzeDeviceBleEventCallback() {
            @Override
            public void didConnect(String device_name) {
            }

            @Override
            public void didDisconnect(String device_address) {
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return device;
    }

    private static byte[] last(StandInBleDevice stand_in) {
        List<byte[]> commands = stand_in.commands();
        // Throws if nothing was written yet, so each caller must send a command first.
        return commands.get(commands.size() - 1);
    }

    @Test
    public void commandIsTypeIdAndLevelScaledByPowerWithTheReverseBit() {
        StandInBleDevice ufo = new StandInBleDevice("UfoSa", "00:00:00:00:00:01");
        VorzeDevice device = connect(ufo);
        // With power 2 the expected level is halved: 80 gives 40 and 75 gives 37. Reverse true
        // adds the 0x80 bit.
        device.changePower(2);

        device.getUpdatePatternLevel(2, 1, 80, true);
        assertArrayEquals(new byte[] {2, 1, (byte) (40 | 0x80)}, last(ufo));
        device.getUpdatePatternLevel(2, 1, 75, false);
        assertArrayEquals(new byte[] {2, 1, 37}, last(ufo));
    }

    @Test
    public void powerOutsideItsBoundsIsIgnored() {
        StandInBleDevice bach = new StandInBleDevice("Bach Smart", "00:00:00:00:00:01");
        VorzeDevice device = connect(bach);

        // Level 100 stays 100 afterwards, so the expected results count 7, 8 and -1 as out of
        // range.
        device.changePower(7);
        device.changePower(8);
        device.changePower(-1);
        device.getUpdatePatternLevel(6, 3, 100, false);
        assertArrayEquals(new byte[] {6, 3, 100}, last(bach));

        // 0 and 100 are also rejected, but 99 is accepted and caps level 100 at 99.
        device.changeDirectBachPower(0);
        device.changeDirectBachPower(100);
        device.getUpdatePatternLevel(6, 3, 100, false);
        assertArrayEquals(new byte[] {6, 3, 100}, last(bach));
        device.changeDirectBachPower(99);
        device.getUpdatePatternLevel(6, 3, 100, false);
        assertArrayEquals(new byte[] {6, 3, 99}, last(bach));
    }

    @Test
    public void stopSendsZeroOnEveryUpdateButOnlyOnceAStopForThePiston() {
        StandInBleDevice cyclone = new StandInBleDevice("CycSA", "00:00:00:00:00:01");
        VorzeDevice cyclone_device = connect(cyclone);
        cyclone_device.setStopPattern(true);
        for (int i = 0; i < 3; i++) {
            cyclone_device.updateActionPattern();
        }
        // The cyclone writes a zero-level command on each of the three updates.
        assertEquals(3, cyclone.commands().size());
        assertArrayEquals(new byte[] {1, 1, 0}, last(cyclone));

        StandInBleDevice piston = new StandInBleDevice("VorzePiston", "00:00:00:00:00:02");
        VorzeDevice piston_device = connect(piston);
        piston_device.setStopPattern(true);
        for (int i = 0; i < 3; i++) {
            piston_device.updateActionPattern();
        }
        // with the current pattern step's command id
        assertEquals(1, piston.commands().size());
        assertArrayEquals(new byte[] {3, 10, 0}, last(piston));
        // Clearing and setting stop again allows one more stop write, giving two in all.
        piston_device.setStopPattern(false);
        piston_device.updateActionPattern();
        piston_device.setStopPattern(true);
        piston_device.updateActionPattern();
        assertEquals(2, piston.commands().size());
    }
}
