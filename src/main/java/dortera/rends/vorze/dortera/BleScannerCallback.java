/*
 * Receives each scanned device whose advertised service UUID matched, with its RSSI.
 */
package dortera.rends.vorze.dortera;

import android.bluetooth.BluetoothDevice;

public interface BleScannerCallback {
	public abstract void getScanDeviceInformation(BluetoothDevice bluetoothDevice,int new_rssi);
}
