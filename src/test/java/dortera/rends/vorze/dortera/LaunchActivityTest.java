/*
 * Runs LaunchActivity's scan against devices put in range and reads the list it passes to
 * ScanResultView under ScanListKey. The tests check the search animation, that only the app's
 * device kinds are kept and the limit of twenty. They check that pausing or leaving during the
 * scan starts the next screen once or never. They also check the toast and finish when Bluetooth
 * LE is off or missing.
 */
package dortera.rends.vorze.dortera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.animation.AlphaAnimation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import standin.PhoneStart;
import standin.StandInBleDevice;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void scanKeepsEachServiceDeviceOnceAndOpensTheScanList() {
        PhoneStart.phone(true, true);
        PhoneStart.inRange("CycSA", "UfoSa");
        // A device advertising a random service UUID; it must not appear in the list.
        new StandInBleDevice("Other", "00:00:00:00:00:09", UUID.randomUUID()).putInRange();
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).create();
        // The alpha animation is already set on the search view after create, before the activity
        // starts.
        assertTrue(controller.get().findViewById(R.id.id_sarch_view).getAnimation() instanceof AlphaAnimation);
        LaunchActivity launch = controller.start().resume().visible().get();
        PhoneStart.scan();

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(ScanResultView.class.getName(), next.getComponent().getClassName());
        List<String> addresses = new ArrayList<>();
        for (BluetoothDevice device : (ArrayList<BluetoothDevice>) next.getSerializableExtra("ScanListKey")) {
            addresses.add(device.getAddress());
        }
        // Only the two matching devices come through, in the order they were put in range.
        assertEquals(List.of("00:00:00:00:00:01", "00:00:00:00:00:02"), addresses);
    }

    @Test
    public void scanKeepsAtMostTwentyDevices() {
        PhoneStart.phone(true, true);
        // Twenty-one matching devices in range; the list passed on stops at 20.
        String[] names = new String[21];
        Arrays.fill(names, "CycSA");
        PhoneStart.inRange(names);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        PhoneStart.scan();
        assertEquals(20, ((List<?>) shadowOf(launch).getNextStartedActivity().getSerializableExtra("ScanListKey")).size());
    }

    @Test
    public void leavingDuringTheScanOpensTheScanListOnceOrNotAtAll() {
        // not made visible: drawing would run the logo's 10 s animation, and the clock with it
        PhoneStart.phone(true, true);
        ActivityController<LaunchActivity> paused = Robolectric.buildActivity(LaunchActivity.class).create().start().resume();
        // A pause and resume before the scan ends still starts the scan list. It starts exactly
        // once, since a second read finds nothing.
        paused.pause().resume();
        PhoneStart.scan();
        assertNotNull(shadowOf(paused.get()).getNextStartedActivity());
        assertNull(shadowOf(paused.get()).getNextStartedActivity());

        ActivityController<LaunchActivity> left = Robolectric.buildActivity(LaunchActivity.class).create().start().resume();
        // An activity destroyed before the scan ends starts nothing.
        left.pause().stop().destroy();
        PhoneStart.scan();
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void bleOffOrMissingShowsAToastAndCloses() {
        // phone(true, false) leads to the set-on-BLE toast and phone(false, true) to the not-use
        // toast. Both finish the activity.
        PhoneStart.phone(true, false);
        ActivityController<LaunchActivity> off = Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(off.get().getString(R.string.set_on_ble_string), ShadowToast.getTextOfLatestToast());
        assertTrue(off.get().isFinishing());

        PhoneStart.phone(false, true);
        ActivityController<LaunchActivity> missing = Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(missing.get().getString(R.string.not_use_string), ShadowToast.getTextOfLatestToast());
        assertTrue(missing.get().isFinishing());
    }
}
