/*
 * Drives ScanResultView after AppRun's launch and scan with various devices in range. The tests
 * cover the rows with their names, images and type numbers, and the no-device dialog with its
 * rediscover and close buttons. They also cover reload, the one-to-five rule for Start with the
 * device types it passes on, ticks that survive row recycling, and the how-to-use menu on this
 * screen and the update screen.
 */
package dortera.rends.vorze.dortera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Arrays;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.PhoneStart;

@RunWith(RobolectricTestRunner.class)
public class ScanResultViewTest {

    @Test
    public void listShowsEachKindWithItsNameImageAndType() throws Exception {
        // a device of another name gets no row
        PhoneStart.inRange("CycSA", "UfoSa", "Bach Smart", "VorzePiston", "Other");
        ScanResultView scan_list = AppRun.scanList();
        ListView list = scan_list.findViewById(R.id.id_scan_list);

        // The names and images are in the same order as the devices put in range, so row i uses
        // entry i.
        int[] names = {R.string.device_name_cyc, R.string.device_name_ufo, R.string.bach_control_view_name, R.string.device_name_pis};
        int[] images = {R.mipmap.cyclone1, R.mipmap.ufo1, R.mipmap.bach1, R.mipmap.piston1};
        assertEquals(4, list.getCount());
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(scan_list.getString(names[i]), ((TextView) row.findViewById(R.id.id_scan_list_device_name)).getText());
            assertEquals(images[i], shadowOf(((ImageView) row.findViewById(R.id.id_scan_list_image)).getDrawable()).getCreatedFromResId());
            // DeviceType is 1 for CycSA, 2 for UfoSa, 3 for Bach Smart and 4 for VorzePiston.
            assertEquals(i + 1, ((Map<?, ?>) list.getItemAtPosition(i)).get("DeviceType"));
        }
    }

    @Test
    public void nothingFoundShowsTheDialogAndRediscoverFillsTheList() throws Exception {
        // No devices are in range, so the scan ends empty.
        ScanResultView scan_list = AppRun.scanList();
        View filter = scan_list.findViewById(R.id.id_scan_list_view_filter);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The empty scan shows both the filter view and the dialog.
        assertEquals(View.VISIBLE, filter.getVisibility());
        assertTrue(dialog.isShowing());

        // A device is put in range before rediscovery, so the new scan has one row to show.
        PhoneStart.inRange("CycSA");
        dialog.findViewById(R.id.id_error_dialog_rediscovery_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.INVISIBLE, filter.getVisibility());
        PhoneStart.scan();
        assertEquals(1, ((ListView) scan_list.findViewById(R.id.id_scan_list)).getCount());
    }

    @Test
    public void closeDismissesTheNoDeviceDialog() throws Exception {
        ScanResultView scan_list = AppRun.scanList();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.id_error_dialog_close_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.INVISIBLE, scan_list.findViewById(R.id.id_scan_list_view_filter).getVisibility());
    }

    @Test
    public void reloadClearsTheListSpinsAndScansAgain() throws Exception {
        PhoneStart.inRange("CycSA", "UfoSa");
        ScanResultView scan_list = AppRun.scanList();
        ListView list = scan_list.findViewById(R.id.id_scan_list);
        View reload = scan_list.getSupportActionBar().getCustomView().findViewById(R.id.id_menu_reload);

        reload.performClick();
        // Reload empties the list at once and sets an animation on the reload view until the new
        // scan reports.
        assertEquals(0, list.getAdapter().getCount());
        assertNotNull(reload.getAnimation());
        PhoneStart.scan();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void startOpensTheControllerForOneToFiveTickedDevices() throws Exception {
        PhoneStart.inRange("CycSA", "UfoSa", "Bach Smart", "VorzePiston", "CycSA", "UfoSa");
        ScanResultView scan_list = AppRun.scanList();
        ListView list = scan_list.findViewById(R.id.id_scan_list);
        View start = scan_list.findViewById(R.id.id_start_button);

        start.performClick();
        // With nothing ticked, Start shows the not-selected toast.
        assertEquals(scan_list.getString(R.string.not_select_con_device_string), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 6; i++) {
            ((CheckBox) list.getChildAt(i).findViewById(R.id.id_scan_list_check_box)).setChecked(true);
        }
        start.performClick();
        // Six ticked rows are over the limit. The max toast shows and no screen starts.
        assertEquals(scan_list.getString(R.string.max_con_device_string), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan_list).getNextStartedActivity());

        ((CheckBox) list.getChildAt(0).findViewById(R.id.id_scan_list_check_box)).setChecked(false);
        start.performClick();
        Intent controller = shadowOf(scan_list).getNextStartedActivity();
        assertEquals(ControllerView.class.getName(), controller.getComponent().getClassName());
        // Unticking row 0 leaves five, so the types of rows 1 to 5 are passed on: UfoSa 2, Bach 3,
        // VorzePiston 4, CycSA 1, UfoSa 2.
        assertEquals(5, controller.getIntExtra("Num_Of_Page", 0));
        assertArrayEquals(new int[] {2, 3, 4, 1, 2}, controller.getIntArrayExtra("DeviceInformation"));
    }

    @Test
    public void ticksStayWithTheirRowsWhenRowsAreRecycled() throws Exception {
        // Twelve rows are more than the list lays out at once, so scrolling reuses the row views.
        String[] names = new String[12];
        Arrays.fill(names, "UfoSa");
        names[0] = "CycSA";
        names[11] = "VorzePiston";
        PhoneStart.inRange(names);
        ScanResultView scan_list = AppRun.scanList();
        ListView list = scan_list.findViewById(R.id.id_scan_list);

        ((CheckBox) list.getChildAt(0).findViewById(R.id.id_scan_list_check_box)).setChecked(true);
        // Scrolling to the last row and idling the looper lays that row out as the last child.
        list.setSelection(11);
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.id_scan_list_check_box)).setChecked(true);
        scan_list.findViewById(R.id.id_start_button).performClick();
        // CycSA 1 and VorzePiston 4 in list order, with the other three slots left 0. The first
        // tick survived its row view being reused.
        assertArrayEquals(new int[] {1, 4, 0, 0, 0}, shadowOf(scan_list).getNextStartedActivity().getIntArrayExtra("DeviceInformation"));
    }

    @Test
    public void howToUseOpensTheManualPageFromTheScanListAndTheUpdateScreen() throws Exception {
        ScanResultView scan_list = AppRun.scanList();
        shadowOf(scan_list).clickMenuItem(R.id.action_update);
        UpdateView update = PhoneStart.startNext(scan_list);

        // The same menu item on both screens opens the manual page in a viewer.
        for (AppCompatActivity screen : new AppCompatActivity[] {scan_list, update}) {
            shadowOf(screen).clickMenuItem(R.id.action_use);
            Intent manual = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, manual.getAction());
            assertEquals(Uri.parse("http://vendor-info.example/manual/app.html"), manual.getData());
        }
    }
}
