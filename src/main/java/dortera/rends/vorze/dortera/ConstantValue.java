/*
 * Shared constants for the scanning and pattern code: advertising type codes, device name strings
 * with display labels, numeric list and pattern IDs, string keys, and tables and limits for power,
 * patterns, colors, animation and scan timing. BleScanner reads MIN_PACKET_LENGTH and
 * COMPLETE_LIST_128BIT_UUID_AD_TYPE, and BachPatternTable ends each array with END_OF_PATTERN.
 */
package dortera.rends.vorze.dortera;

public class ConstantValue {
	
	/**
	 * parseAdvertisingReport stops once 3 or fewer bytes remain, too few for a length byte, a type
	 * byte and data.
	 */
	public static final int MIN_PACKET_LENGTH = 3;
	public static final int MAX_CONNECTION = 5;//最大接続は5台しかできない。
	
	public static final int NEGATIVE_ORIENTATION = 0x80;
	public static final boolean NEGATIVE_ORIENTATION_FLAG = true;
	public static final boolean POSITIVE_ORIENTATION_FLAG = false;
	
	//AD_TYPE
	//Flags
	public static final int FLAGS_AD_TYPE = 0x01;
	
	//Service UUID・Local Name
	//サービスUUIDの格納のビット数は異なるが上位クラスにまとめる
	//3は16bit
	public static final int COMPLETE_LIST_16BIT_UUID_AD_TYPE = 0x03;
	public static final int SOLICITATION_128BIT_UUID_AD_TYPE = 0x15;
	public static final int SERVICE_DATA_16BIT_UUID_AD_TYPE = 0x16;
	/**
	 * The standard AD type for a complete list of 128-bit service UUIDs, the only field BleScanner
	 * looks for.
	 */
	public static final int COMPLETE_LIST_128BIT_UUID_AD_TYPE = 0x07;
	public static final int SHORTENED_LOCAL_NAME_AD_TYPE = 0x08;
	public static final int COMPLETE_LOCAL_NAME_AD_TYPE = 0x09;

	//Tx Power Level
	public static final int TX_POWER_LEVLE_AD_TYPE = 0x0a;
	
	//Manufacture special data例外的に特別な領域
	public static final int MANUFACTURE_SPECIFIC_DATA_AD_TYPE = 0xff;
	
	public static final int COMMAND_ID_TYPE1 = 0x01;
	public static final int COMMAND_ID_TYPE3 = 0x03;
	
	public static final String DEVICE_NAME_CYCLONE = "CycSA";
	public static final String DEVICE_NAME_UFO = "UfoSa";
	public static final String DEVICE_NAME_BACH = "Bach Smart";
	public static final String DEVICE_NAME_PISTION = "VorzePiston";
	
	public static final String STRING_DEVICE_NAME_CYCLONE = "A10 サイクロンSA";
	public static final String STRING_DEVICE_NAME_UFO = "U.F.O. SA";
	public static final String STRING_DEVICE_NAME_BUCH = "バッハスマート";
	
	public static final int LIST_ID_CYCLONE_SA = 1;
	public static final int LIST_ID_UFO_SA = 2;
	public static final int LIST_ID_BUCH_SA = 3;
	public static final int LIST_ID_PISTION_SA = 4;
	
	/**
	 * TYPE_BACH_PATTERN is 6, so these values are not consecutive.
	 */
	public static final int TYPE_CYCLONE_PATTERN = 1;
	public static final int TYPE_UFO_PATTERN = 2;
	public static final int TYPE_PISTON_PATTERN = 3;
	public static final int TYPE_BACH_PATTERN = 6;
		
	/**
	 * Every BachPatternTable array closes with an entry carrying this as its first argument.
	 */
	public static final int END_OF_PATTERN = 0xffff;
	
	public static final int MAX_MOTOR_POWER = 100;
	
	public static final int PATTERN_INDEX_UP = 1;
	public static final int PATTERN_INDEX_DOWN = 2;
	
	public static final String STRING_VORZE_LOG_CATEGORY = "Vorze";
	
	public static final String STRING_SCAN_LIST_CONTROL_RETURN_VALUE_KEY = "ReturnControlValKey";
	public static final String STRING_SCAN_LIST_UPDATE_RETURN_VALUE_KEY = "ReturnUpdateValKey";
	public static final String STRING_SCAN_LIST_DEVICE_LIST_KEY = "ScanListKey";
	public static final String STRING_SCAN_LIST_LAUNCH_KEY = "LaunchKey";
	
	public static final String STRING_SCAN_MAP_DEVICE_NAME = "DeviceName";
	public static final String STRING_SCAN_MAP_DEVICE_TYPE = "DeviceType";
	public static final String STRING_SCAN_MAP_IMAGE = "Image";
	public static final String STRING_SCAN_MAP_DEVICE_INSTANCE = "DeviceInstance";
	
	
	/**
	 * Eight levels for indices 0 to MAX_POWER_INDEX (7), rising from 0 to MAX_MOTOR_POWER, so
	 * index 7 gives 100.
	 */
	public static final short[] MOTOR_POWER_TABLE = {0,42,50,60,68,78,88,(short) MAX_MOTOR_POWER};
	
	public static final int ANIMATION_FADE_COUNT = 5;
	public static final int ANIMATION_DURATION = 10000;//ミリ秒
	
	public static final int RESULT_CONTROL_ACTIVITY = 1000;
	public static final int RESULT_UPDATE_ACTIVITY = 2000;
	
	public static final int SEARCH_TIME = 5000;
	public static final int MAX_SCAN_LIST = 20;
	
	public static final int MAX_PATTERN_INDEX = 7;
	
	public static final int MAX_POWER_INDEX = 7;
	
	/**
	 * Seven entries for indices 0 to 6, each with 0xff in its top byte.
	 */
	public static final int[] PATTERN_METER_COLOR_ID = {
		0xffffffff,
		0xff00ffff,
		0xffff00ff,
		0xff00ff00,
		0xffffff00,
		0xff0000ff,
		0xffff0000
	};
	
}
