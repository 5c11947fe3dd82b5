/*
 * Static helpers on a Context: one checks whether the device has Bluetooth LE, the other fetches
 * the BluetoothManager system service.
 */
package dortera.rends.vorze.dortera;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class BleUtility {
	public static boolean isBleSupported(Context context)
	{
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public static BluetoothManager getBleManager(Context context)
	{
		return (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
	}
}
