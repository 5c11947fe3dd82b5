/*
 * Stand-in for a BLE peripheral of the four kinds the app drives; these machines have no
 * Bluetooth devices. Built on Robolectric's Bluetooth shadows. While the app scans it advertises a
 * scan record with its 128-bit service UUID; it answers GATT connect, service discovery and
 * disconnect 50 ms later on the main looper, as a real peripheral answers after a while, keeps
 * every command written to it, and can drop its connection by itself.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.os.Handler;
import android.os.Looper;
import dortera.rends.vorze.dortera.BleUUID;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class StandInBleDevice {
    private static final int ADVERTISING_INTERVAL_MS = 200;
    private static final int ANSWER_MS = 50;
    private static final int AD_TYPE_FLAGS = 0x01;
    private static final int AD_TYPE_COMPLETE_128BIT_UUIDS = 0x07;
    private static final int AD_TYPE_COMPLETE_LOCAL_NAME = 0x09;

    public final BluetoothDevice device;
    private final UUID serviceUuid;
    private final byte[] scanRecord;
    private final List<byte[]> commands = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;

    public StandInBleDevice(String name, String address) {
        this(name, address, BleUUID.VORZE_SERVICE_UUID);
    }

    public StandInBleDevice(String name, String address, UUID serviceUuid) {
        this.serviceUuid = serviceUuid;
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::answerConnection);
        scanRecord = scanRecord(name, serviceUuid);
    }

    /** The phone's adapter, as the app gets it from BluetoothManager. */
    public static BluetoothAdapter adapter() {
        return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    }

    /** From now on the device advertises to every scan the app runs. */
    public StandInBleDevice putInRange() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter()).getLeScanCallbacks())) {
                    scan.onLeScan(device, -60, scanRecord.clone());
                }
                handler.postDelayed(this, ADVERTISING_INTERVAL_MS);
            }
        });
        return this;
    }

    /** Every 3-byte command written to the control characteristic, oldest first. */
    public List<byte[]> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** Drops the connection, as a device going out of range does. */
    public void dropConnection() {
        gatt.disconnect();
    }

    /**
     * Flags, the complete list of 128-bit service UUIDs (least significant byte first) and the
     * name, zero-padded to the 62 bytes that a scan delivers.
     */
    private static byte[] scanRecord(String name, UUID uuid) {
        byte[] name_bytes = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer record = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
        record.put((byte) 2).put((byte) AD_TYPE_FLAGS).put((byte) 0x06);
        record.put((byte) 17).put((byte) AD_TYPE_COMPLETE_128BIT_UUIDS);
        record.putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits());
        record.put((byte) (name_bytes.length + 1)).put((byte) AD_TYPE_COMPLETE_LOCAL_NAME).put(name_bytes);
        return record.array();
    }

    /**
     * Robolectric's gatt answers inside the app's call; this wraps the app's callback so that each
     * answer reaches it later, from the main looper.
     */
    private void answerConnection(BluetoothGatt new_gatt) {
        gatt = new_gatt;
        ShadowBluetoothGatt shadow = shadowOf(new_gatt);
        appCallback = shadow.getGattCallback();

        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleUUID.CONTROL_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);

        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                handler.postDelayed(() -> appCallback.onConnectionStateChange(g, status, state), ANSWER_MS);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                handler.postDelayed(() -> appCallback.onServicesDiscovered(g, status), ANSWER_MS);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                synchronized (commands) {
                    commands.add(characteristic.getValue().clone());
                }
                handler.post(() -> appCallback.onCharacteristicWrite(g, characteristic, status));
            }
        });
    }
}
