/*
 * Opens UpdateView from the scan list and checks its two rows and the date line. Pressing a row's
 * button shows progress and disables the buttons and the how-to-use item. When the progress hides,
 * they are enabled again, and home returns to the scan list in a fresh task.
 */
package dortera.rends.vorze.dortera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;
import standin.PhoneStart;

@RunWith(RobolectricTestRunner.class)
public class UpdateViewTest {

    @Test
    public void updatePlaysTheProgressWithButtonsDisabledThenHomeReturns() throws Exception {
        ScanResultView scan_list = AppRun.scanList();
        shadowOf(scan_list).clickMenuItem(R.id.action_update);
        UpdateView update = PhoneStart.startNext(scan_list);

        ListView list = update.findViewById(R.id.id_scan_list);
        assertEquals(2, list.getChildCount());
        // The expected date is the Robolectric clock's day in the Asia/Tokyo zone, written with
        // the 年, 月 and 日 markers.
        LocalDate today = LocalDate.ofInstant(Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()), ZoneId.of("Asia/Tokyo"));
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日",
                ((TextView) update.findViewById(R.id.id_update_view_update_date)).getText().toString());

        // the list draws its rows again and again
        for (int i = 0; i < 6; i++) {
            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The views are looked up after the redraws, so the row button is the one now shown for
        // row 1.
        View progress = update.findViewById(R.id.id_action_update_view);
        View button = update.findViewById(R.id.id_update_view_update_button);
        View row_button = list.getChildAt(1).findViewById(R.id.id_update_view_list_btn);
        // The menu is held in a private field and read by reflection to check its item's state.
        Menu menu = ReflectionHelpers.getField(update, "update_menu");
        row_button.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        // During the progress both the main update button and the row's button are disabled, and
        // so is the how-to-use item.
        assertFalse(button.isEnabled() || row_button.isEnabled());
        assertFalse(menu.findItem(R.id.action_use).isEnabled());

        // Waits for the progress to finish in real time, after which all three are enabled again.
        AppRun.waitUntil(() -> progress.getVisibility() == View.INVISIBLE);
        assertTrue(button.isEnabled() && row_button.isEnabled());
        assertTrue(menu.findItem(R.id.action_use).isEnabled());

        update.getSupportActionBar().getCustomView().findViewById(R.id.id_action_bar_home).performClick();
        Intent scan = shadowOf(update).getNextStartedActivity();
        assertEquals(ScanResultView.class.getName(), scan.getComponent().getClassName());
        // Home opens the scan list in a new, cleared task, so the update screen does not stay
        // behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, scan.getFlags());
    }
}
