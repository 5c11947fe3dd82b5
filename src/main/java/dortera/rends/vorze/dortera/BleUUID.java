/*
 * Fixed Bluetooth identifiers: a service UUID, a control characteristic UUID and the standard
 * client configuration descriptor.
 */
package dortera.rends.vorze.dortera;

import java.util.UUID;

public class BleUUID {
	public static final UUID VORZE_SERVICE_UUID = UUID.fromString("40EE1111-63EC-4B7F-8CE7-712EFD55B90E");
	public static final UUID CONTROL_CHAR_UUID = UUID.fromString("40EE2222-63EC-4B7F-8CE7-712EFD55B90E");
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
