/*
 * Feeds raw advertising records to BleScanner's LE scan callback and checks which ones reach the
 * scanner's own callback. A whole record reports its device. A record that ends early, or whose
 * service UUID field is cut short, reports nothing.
 */
package dortera.rends.vorze.dortera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import standin.PhoneStart;
import standin.StandInBleDevice;

@RunWith(RobolectricTestRunner.class)
public class BleScannerTest {
    /** Flags, then the complete list of 128-bit service UUIDs with the service UUID, least significant byte first. */
    private static final byte[] RECORD = {2, 1, 6, 17, 7, 0x0E, (byte) 0xB9, 0x55, (byte) 0xFD, 0x2E, 0x71, (byte) 0xE7,
            (byte) 0x8C, 0x7F, 0x4B, (byte) 0xEC, 0x63, 0x11, 0x11, (byte) 0xEE, 0x40, 0, 0, 0};

    @Test
    public void reportsADeviceOnlyWhenItsServiceUuidFieldIsWhole() {
        PhoneStart.phone(true, true);
        // The scanner's callback adds every reported device to this list, so its size counts the
        // reports.
        List<BluetoothDevice> found = new ArrayList<>();
        BleScanner scanner = new BleScanner();
        scanner.initBleScanner(RuntimeEnvironment.getApplication());
        scanner.setBleScannerCallback((device, rssi) -> found.add(device));
        scanner.startScan();
        // startScan must run first; only then has the adapter a single LE scan callback for the
        // test to drive.
        BluetoothAdapter.LeScanCallback scan = shadowOf(StandInBleDevice.adapter()).getSingleLeScanCallback();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:00:00:00:00:01");

        scan.onLeScan(device, -60, RECORD);
        assertEquals(List.of(device), found);

        // A zero length byte at the start ends the record before any field, so the service UUID is
        // never read.
        byte[] zero_length = RECORD.clone();
        zero_length[0] = 0;
        scan.onLeScan(device, -60, zero_length);
        // Copying only 12 bytes keeps the flags field but ends the service UUID field partway
        // through.
        scan.onLeScan(device, -60, Arrays.copyOf(RECORD, 12));
        // The size is still 1 from the whole record, so neither broken record added a device.
        assertEquals(1, found.size());
    }
}
