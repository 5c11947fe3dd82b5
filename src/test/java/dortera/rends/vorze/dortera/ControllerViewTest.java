/*
 * Drives ControllerView from the scan list for the named devices in range. The tests check the
 * loading phase, the pages and the indicator, and the commands each device page sends for its
 * buttons and touches. They also check how home, the update menu, a dropped connection or a
 * destroyed activity disconnect every device before the next screen opens. Commands are read from
 * StandInBleDevice.commands(), and AppRun.waitUntil lets the app's timer threads and main looper
 * catch up before each check.
 */
package dortera.rends.vorze.dortera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import standin.PhoneStart;
import standin.StandInBleDevice;

@RunWith(RobolectricTestRunner.class)
public class ControllerViewTest {

    /**
     * Asks the pager's adapter for the fragment at that position and returns the fragment's root
     * view, so a test can find that page's buttons.
     */
    private static View page(ControllerView controller, int position) {
        ViewPager pager = controller.findViewById(R.id.id_view_page);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /**
     * Builds a one-pointer event at x 10 and the given y, stamped with the current uptime, and
     * dispatches it. The view's own touch listeners therefore run as they would for a finger.
     */
    private static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, y, 0));
    }

    /** Waits until the device receives the command, among those after the first `from`. */
    private static void assertReceives(StandInBleDevice device, int from, int... command) throws InterruptedException {
        // Only the first three ints are used, each cast to a byte as the device receives them. A
        // value such as 200 is compared after the same cast on both sides.
        byte[] bytes = {(byte) command[0], (byte) command[1], (byte) command[2]};
        // Looks only at commands after index from, so a command sent earlier cannot satisfy the
        // check. It fails after AppRun's time limit if the command never arrives.
        AppRun.waitUntil(() -> device.commands().subList(from, device.commands().size()).stream().anyMatch(c -> Arrays.equals(c, bytes)));
    }

    private static boolean connected(StandInBleDevice device) {
        // Takes the first GATT the app opened on this device and asks its shadow whether it is
        // connected.
        return shadowOf(shadowOf(device.device).getBluetoothGatts().get(0)).isConnected();
    }

    private static boolean closed(StandInBleDevice device) {
        return shadowOf(shadowOf(device.device).getBluetoothGatts().get(0)).isClosed();
    }

    /**
     * Three devices in range give three pages. The loading view is visible at first and hides once
     * all three are connected.
     */
    @Test
    public void devicesConnectInTurnThenOnePagePerDeviceWithAnIndicator() throws Exception {
        PhoneStart.inRange("CycSA", "Bach Smart", "VorzePiston");
        ControllerView controller = AppRun.startController(AppRun.scanList()).get();
        View load = controller.findViewById(R.id.id_pageview_load);
        assertEquals(View.VISIBLE, load.getVisibility());
        AppRun.waitUntil(() -> load.getVisibility() == View.INVISIBLE);
        ViewPager pager = controller.findViewById(R.id.id_view_page);
        DorteRaIndicator indicator = controller.findViewById(R.id.id_vorze_page_indicator);

        assertEquals(3, pager.getAdapter().getCount());
        // Pages follow the scan-list order, so the second device, "Bach Smart", gets the
        // BuchControllerFragment.
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof BuchControllerFragment);
        // The indicator's count and position are private, so they are read by reflection. Turning
        // the pager to page 1 must move the lit dot as well.
        assertEquals(3, (int) ReflectionHelpers.getField(indicator, "count"));
        pager.setCurrentItem(1);
        assertEquals(1, (int) ReflectionHelpers.getField(indicator, "current_position"));
    }

    @Test
    public void cyclonePageSetsSpeedPatternAndStop() throws Exception {
        StandInBleDevice cyclone = PhoneStart.inRange("CycSA").get(0);
        View page = page(AppRun.controller(AppRun.scanList()), 0);
        ImageView meter1 = page.findViewById(R.id.id_controller_meter1);

        page.findViewById(R.id.id_control_view_speed_up_btn).performClick();
        // One press of speed up makes the first meter segment visible.
        assertEquals(View.VISIBLE, meter1.getVisibility());
        page.findViewById(R.id.id_control_view_pattern_down_btn).performClick();
        // One press of pattern down colours the first meter segment with entry 6 of
        // PATTERN_METER_COLOR_ID.
        assertEquals(new PorterDuffColorFilter(ConstantValue.PATTERN_METER_COLOR_ID[6], PorterDuff.Mode.SRC_ATOP), meter1.getColorFilter());
        // Taking the count first means the wanted command must come from the pattern presses
        // below.
        int had = cyclone.commands().size();
        for (int i = 0; i < 4; i++) {
            page.findViewById(R.id.id_control_view_pattern_up_btn).performClick();
        }
        // pattern 4 starts at level 50, at power 42 %
        assertReceives(cyclone, had, 1, 1, 21);

        View stop = page.findViewById(R.id.id_control_view_stop);
        // Holding the stop area shows the stop image and sends level 0. Counting from the current
        // size means only a command sent by this touch matches.
        touch(stop, MotionEvent.ACTION_DOWN, 1f);
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_vorze_stop_btn).getVisibility());
        assertReceives(cyclone, cyclone.commands().size(), 1, 1, 0);
        // Releasing the touch hides the stop image again.
        touch(stop, MotionEvent.ACTION_UP, 1f);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.id_vorze_stop_btn).getVisibility());
    }

    @Test
    public void bachPageDrivesPowerPatternStartStopAndMeter() throws Exception {
        // One Bach Smart in range, so page 0 is the Bach page.
        StandInBleDevice bach = PhoneStart.inRange("Bach Smart").get(0);
        View page = page(AppRun.controller(AppRun.scanList()), 0);
        View power3 = page.findViewById(R.id.id_buch_power3_btn);
        View start_stop = page.findViewById(R.id.id_bach_start_stop_button);

        // Only a touch down is dispatched, so power 3 stays held and activated while pattern 2 is
        // chosen.
        touch(power3, MotionEvent.ACTION_DOWN, 1f);
        assertTrue(power3.isActivated());
        page.findViewById(R.id.id_buch_pattern2_btn).performClick();
        // pattern 2 starts at level 100, power button 3 gives 68 %
        assertReceives(bach, 0, 6, 3, 68);

        // Start/stop goes from activated to not activated.
        start_stop.performClick();
        assertFalse(start_stop.isActivated());
        // Releasing power 3 while stopped leaves it activated. Pressing start/stop again activates
        // start/stop and releases power 3.
        touch(power3, MotionEvent.ACTION_UP, 1f);
        assertTrue(power3.isActivated());
        start_stop.performClick();
        assertTrue(start_stop.isActivated());
        assertFalse(power3.isActivated());

        View region = page.findViewById(R.id.id_bach_touch_region);
        // The y of a quarter of the region's height stands for 1 - 1/4 of the meter, which is 75.
        touch(region, MotionEvent.ACTION_DOWN, region.getHeight() / 4f);
        // a quarter down the meter is 75 %
        assertReceives(bach, 0, 6, 3, 75);

        // pattern 1 holds level 100; the pager taking the gesture over empties the meter
        page.findViewById(R.id.id_buch_pattern1_btn).performClick();
        // Counting from here means only a command sent by the cancel can match.
        int had = bach.commands().size();
        touch(region, MotionEvent.ACTION_CANCEL, region.getHeight() / 4f);
        // The cancel shrinks the touch image to height 0 and sends level 0.
        assertEquals(0, page.findViewById(R.id.id_bach_touch_img).getLayoutParams().height);
        assertReceives(bach, had, 6, 3, 0);
    }

    @Test
    public void homeDisconnectsEveryDeviceThenOpensTheScanList() throws Exception {
        // Two devices, both connected before home is pressed.
        List<StandInBleDevice> devices = PhoneStart.inRange("CycSA", "UfoSa");
        ControllerView controller = AppRun.controller(AppRun.scanList());
        controller.getSupportActionBar().getCustomView().findViewById(R.id.id_action_bar_home).performClick();
        // Nothing starts at the moment of the click, so the next screen waits for the disconnects.
        assertNull(shadowOf(controller).peekNextStartedActivity());

        AppRun.waitUntil(() -> shadowOf(controller).peekNextStartedActivity() != null);
        // Both devices' GATTs are closed by the time the scan list is started.
        assertTrue(closed(devices.get(0)) && closed(devices.get(1)));
        Intent next = shadowOf(controller).getNextStartedActivity();
        assertEquals(ScanResultView.class.getName(), next.getComponent().getClassName());
        // The default of true means the test passes only if LaunchKey is present and false.
        assertFalse(next.getBooleanExtra("LaunchKey", true));
        // the controller does not stay behind the scan list
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void homeAndUpdateWaitForThePagesAndADropStillLeaves() throws Exception {
        // The controller is taken before any device connects, so home and update are pressed while
        // the loading view still shows.
        List<StandInBleDevice> devices = PhoneStart.inRange("CycSA", "UfoSa");
        ControllerView controller = AppRun.startController(AppRun.scanList()).get();
        View load = controller.findViewById(R.id.id_pageview_load);
        assertEquals(View.VISIBLE, load.getVisibility());
        controller.getSupportActionBar().getCustomView().findViewById(R.id.id_action_bar_home).performClick();
        shadowOf(controller).clickMenuItem(R.id.action_update);

        AppRun.waitUntil(() -> load.getVisibility() == View.INVISIBLE);
        // Once the pages show, those presses have started no screen.
        assertNull(shadowOf(controller).peekNextStartedActivity());
        // Dropping UfoSa's connection still leads to the scan list.
        devices.get(1).dropConnection();
        AppRun.waitUntil(() -> shadowOf(controller).peekNextStartedActivity() != null);
        assertEquals(ScanResultView.class.getName(), shadowOf(controller).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void destroyedWhileConnectingItLetsTheConnectedAndTheLateDevicesGo() throws Exception {
        List<StandInBleDevice> devices = PhoneStart.inRange("CycSA", "UfoSa");
        ActivityController<ControllerView> controller = AppRun.startController(AppRun.scanList());
        // the first device is connected once the app starts connecting the second
        AppRun.waitUntil(() -> !shadowOf(devices.get(1).device).getBluetoothGatts().isEmpty());
        // The activity is destroyed with the first device connected and the second still
        // connecting.
        controller.pause().stop().destroy();

        // Both GATTs end up closed, the late one included, and no next screen is started.
        AppRun.waitUntil(() -> closed(devices.get(0)) && closed(devices.get(1)));
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void aDroppedDeviceDisconnectsTheOthersThenOpensTheScanList() throws Exception {
        List<StandInBleDevice> devices = PhoneStart.inRange("CycSA", "UfoSa", "VorzePiston");
        ControllerView controller = AppRun.controller(AppRun.scanList());
        // Dropping the middle of three devices leaves neither of the others connected before the
        // scan list opens.
        devices.get(1).dropConnection();

        AppRun.waitUntil(() -> shadowOf(controller).peekNextStartedActivity() != null);
        assertFalse(connected(devices.get(0)) || connected(devices.get(2)));
        assertEquals(ScanResultView.class.getName(), shadowOf(controller).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateMenuDisconnectsEveryDeviceThenOpensTheUpdateScreen() throws Exception {
        List<StandInBleDevice> devices = PhoneStart.inRange("CycSA", "UfoSa");
        ControllerView controller = AppRun.controller(AppRun.scanList());
        // The update menu disconnects both devices and then opens UpdateView, not the scan list.
        shadowOf(controller).clickMenuItem(R.id.action_update);

        AppRun.waitUntil(() -> shadowOf(controller).peekNextStartedActivity() != null);
        assertFalse(connected(devices.get(0)) || connected(devices.get(1)));
        assertEquals(UpdateView.class.getName(), shadowOf(controller).getNextStartedActivity().getComponent().getClassName());
    }
}
