package dortera.rends.vorze.dortera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import standin.PhoneStart;

/** Runs the app from its start, as the tests' user. */
final class AppRun {
    private AppRun() {
    }

    /** LaunchActivity, with the stand-ins already in range, through its scan to the scan list. */
    static ScanResultView scanList() throws Exception {
        PhoneStart.phone(true, true);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        PhoneStart.scan();
        return PhoneStart.startNext(launch);
    }

    /** Ticks every row of the scan list, presses Start and opens the controller. */
    static ActivityController<ControllerView> startController(ScanResultView scan_list) {
        ListView list = scan_list.findViewById(R.id.id_scan_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            ((CheckBox) list.getChildAt(i).findViewById(R.id.id_scan_list_check_box)).setChecked(true);
        }
        scan_list.findViewById(R.id.id_start_button).performClick();
        return Robolectric.buildActivity(ControllerView.class, shadowOf(scan_list).getNextStartedActivity()).setup();
    }

    /** The controller once every device is connected and the pages show. */
    static ControllerView controller(ScanResultView scan_list) throws Exception {
        ControllerView controller = startController(scan_list).get();
        View load = controller.findViewById(R.id.id_pageview_load);
        waitUntil(() -> load.getVisibility() == View.INVISIBLE);
        return controller;
    }

    /**
     * Runs the main looper, 10 ms of its clock a round, until the condition holds; the app's Timer
     * threads run in real time.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
