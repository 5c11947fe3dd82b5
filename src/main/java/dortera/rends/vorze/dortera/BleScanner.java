/*
 * Finds nearby Bluetooth LE devices that advertise one particular 128-bit service UUID and passes
 * each match to a BleScannerCallback. initBleScanner must run first, because only it sets the
 * adapter that startScan and stopScan check. The scan itself is unfiltered: onLeScan parses every
 * record with parseAdvertisingReport, turns the UUID bytes into hex with getStr128BitServiceUUID
 * and compares the result. isScanning keeps start and stop from being issued twice.
 */
package dortera.rends.vorze.dortera;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.widget.Toast;

import java.util.Set;

public class BleScanner {
	private BluetoothAdapter bluetoothAdapter;
	private final int[] BEACON_HEADER_DATA = {0x4c , 0x00 , 0x02 , 0x15};
	private BluetoothDevice bluetoothDevice;
	private Context scannerContext;
	private BleScannerCallback bleScannerCallback;
	/**
	 * Same value as BleUUID's service UUID without hyphens.
	 */
	private final String SEARCH_128BIT_UUID = "40EE111163EC4B7F8CE7712EFD55B90E";
	private boolean isScanning = false;
	
	/**
	 * Returns true only when LE is supported, an adapter is obtained and Bluetooth is on; every
	 * other path shows a short toast and returns false.
	 */
	public boolean initBleScanner(Context context)
	{
		boolean is_initialized = false;
				
		scannerContext = context;
		
		if(BleUtility.isBleSupported(context) == false)
			Toast.makeText(context,R.string.not_use_string, Toast.LENGTH_SHORT).show();
		else {
			BluetoothManager ble_manager = BleUtility.getBleManager(context);
			if(ble_manager != null)
				bluetoothAdapter = ble_manager.getAdapter();
			
			if(bluetoothAdapter == null)
				Toast.makeText(context,R.string.not_use_string, Toast.LENGTH_SHORT).show();
			else{
				if(bluetoothAdapter.isEnabled() == false)
					Toast.makeText(context,R.string.set_on_ble_string, Toast.LENGTH_SHORT).show();
				else{
					is_initialized = true;
				}
			}
		
		}
		
		return is_initialized;
	}
	
	public void setBleScannerCallback(BleScannerCallback callback)
	{
		bleScannerCallback = callback;
	}
	
	public void startScan()
	{
						
		if(bluetoothAdapter != null)
		{
			if(isScanning == false)
			{
				// A null UUID filter makes the adapter report every LE device, so the service
				// check happens in onLeScan instead.
				bluetoothAdapter.startLeScan(null,leScanCallback);
				isScanning = true;
			}
						
		
			//登録さたデバイス情報を所得したい。
			Set<BluetoothDevice> bonded_devices_set = bluetoothAdapter.getBondedDevices();
			BluetoothDevice[] bonded_devices = new BluetoothDevice[0];
			bonded_devices = bonded_devices_set.toArray(bonded_devices);
			int search_index;
			for(search_index=0;search_index<bonded_devices.length;search_index++)
			{
				//ここで、ペアリングステータスを確認
				bonded_devices[search_index].getBondState();
			}
			//これで戻ってくるのは、MACアドレスだけ、そこからdeviceがとれるか調べる。
			String adapter_address = bluetoothAdapter.getAddress();
			
			
		}
	}
	
	public void stopScan()
	{
		if(bluetoothAdapter != null)
		{
			if(isScanning == true)
			{
				bluetoothAdapter.stopLeScan(leScanCallback);
				isScanning = false;
			}
		}
	}
	
	/**
	 * Clearing the adapter turns later startScan and stopScan calls into no-ops until
	 * initBleScanner obtains it again.
	 */
	public void destroyScanner()
	{
		stopScan();
		bluetoothAdapter = null;
	}

	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback(){

		@Override
		public void onLeScan(BluetoothDevice new_device, int new_rssi,
				byte[] new_scan_record) {
			// Overwritten for every result, matching or not.
			bluetoothDevice = new_device;

			//許されたサービスのみに限定し、コールバックを返す。
			AdvertisingData get_service_uuid_data = parseAdvertisingReport(ConstantValue.COMPLETE_LIST_128BIT_UUID_AD_TYPE , new_scan_record);			
			if(get_service_uuid_data != null)
			{
				String uuid_search_result_str = getStr128BitServiceUUID(get_service_uuid_data.getDatas());
				
				// setBleScannerCallback must have been called before a match arrives.
				if(uuid_search_result_str.equalsIgnoreCase(SEARCH_128BIT_UUID))
					bleScannerCallback.getScanDeviceInformation(bluetoothDevice,new_rssi);
			}
		}
		
	};

	/**
	 * Walks length-type-value fields, where each length byte counts the type byte plus the data,
	 * so the next field starts length+1 bytes on. It returns null on a zero length or type (this
	 * includes zero padding), on a field that would run past the end, or once 3 or fewer bytes
	 * remain. Example: 02 01 06 11 07 skips the flags field to pointer 3, then length 17 with type
	 * 0x07 copies 16 bytes from index 5.
	 */
	private AdvertisingData parseAdvertisingReport(int adv_type, byte[] report) {
		AdvertisingData result = new AdvertisingData();

		int data_length = report.length;
		int pointer = 0;
				
		while(data_length > ConstantValue.MIN_PACKET_LENGTH)
		{
			int field_length = report[pointer] & 0xff;
			int field_type = report[pointer + 1] & 0xff;
			
			//長さがおかしかったら全体がだめ確認。
			if(field_length == 0 || field_type == 0)
			{
				return null;
			}
			
			//現在のポインタにあと足すとどうなるか確認、0以下の場合、こわれてるので、処理停止、エリアで結果を指定。
			if(data_length - field_length <= 0)
			{
				return null;
			}
			
			if(field_type == adv_type)
			{
				result.setAd_type(field_type);
				result.setIs_exist(true);
				result.setLength(field_length);
				
				int[] datas = new int[field_length - 1];
				int field_data_count;
				for(field_data_count = 0;field_data_count < (field_length - 1);field_data_count++)
				{
					// Bytes are copied sign-extended; getDatas masks them back to 0..255.
					datas[field_data_count] = report[pointer + 2 + field_data_count];
				}
				
				result.setDatas(datas);
				
				return result;
				
			}else{
				pointer += (field_length + 1);
				data_length -= (field_length + 1);
			}
		}
		
		return null;
	}	

	//GetServices128bitUUIDAsString(UUID上位8ビット順位に順に並んでいる)
	private String getStr128BitServiceUUID(int[] uuid_data) {
		// Reads uuid_data from index 15 down to 0, so the last advertised byte, 0x40 for the
		// wanted service, becomes the leading "40" of 32 hex digits.
		String service_uuid_str = "";
		int data_count;
		String str_tmp;
		for(data_count = 0;data_count < 16;data_count++)
		{
			//データはLSB順に格納されている
			str_tmp = String.format("%02X",uuid_data[15-data_count] & 0xff);
			//上位8bit順に並ぶ
			service_uuid_str += str_tmp;
		}
		
		return service_uuid_str;
	}
		
}
