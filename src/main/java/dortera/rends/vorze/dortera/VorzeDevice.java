/*
 * Drives one Bluetooth LE device: the constructor reads the device name to pick a pattern type and
 * command id, creates a PatternManager and opens a GATT connection. BleGattCallback finds the
 * control characteristic during service discovery and reports connect and disconnect to the
 * VorzeDeviceBleEventCallback. That callback is used without a null check, so setCallback must be
 * called before connection events arrive. After that, callers call updateActionPattern repeatedly.
 * It either sends a stop command or lets PatternManager advance, and this object is the
 * PatternCallback whose getUpdatePatternLevel turns a reported level into a 3-byte write.
 */
package dortera.rends.vorze.dortera;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class VorzeDevice implements PatternCallback {



    /**
     * Created in the constructor from the pattern type that getDeviceType returns, and given this
     * object as its PatternCallback.
     */
    private PatternManager      pattern_manager;

    /**
     * Percentage that scales every pattern level in getUpdatePatternLevel; it stays 0 until
     * changePower or changeDirectBachPower sets it, so levels are sent as 0 until then.
     */
    private int                 motor_power = 0;
    /**
     * Set by setStopPattern; while true, updateActionPattern sends level 0 instead of advancing
     * the pattern.
     */
    private boolean             is_stop = false;
    /**
     * First byte of stop commands, set by getDeviceType; an unrecognised name leaves it at 0.
     */
    private int                 device_type = 0;
    /**
     * Command byte used for stop commands on non-piston types, set by getDeviceType.
     */
    private int                 type_command_id = 0;

    // ble manager instance
    private BluetoothDevice     bluetoothDevice;
    private BluetoothGatt       bluetoothGatt;
    private VorzeDeviceBleEventCallback  callback;

    /**
     * Null until onServicesDiscovered finds the control characteristic, and sendControlData sends
     * nothing while it is null.
     */
    private BluetoothGattCharacteristic  commandCharacteristic;
    /**
     * Holds BluetoothProfile constants; it is set to STATE_CONNECTING after each connect()
     * request, not when the link actually comes up.
     */
    private int                 bluetoothState;
    private Context app_context;
    private boolean            is_first_connect = false;

    // piston stop command send count
    private int                 piston_stop_command_send_cnt = 0;

    /**
     * Receives the events for bluetoothGatt on the Bluetooth binder thread and writes the outer
     * fields directly, without synchronisation.
     */
    class BleGattCallback extends BluetoothGattCallback{
        public BleGattCallback() {
            super();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            Log.d("Vorze", "ConnectStateChange : " + newState);

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d("Vorze", "gap evt : conn");
                bluetoothState = newState;
                // Discovery goes through the stored bluetoothGatt, not the gatt argument;
                // onServicesDiscovered then looks for the control characteristic.
                bluetoothGatt.discoverServices();
            }

            else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.d("Vorze", "gap evt : disconn");
                // is_first_connect is set only once the control characteristic has been found, and
                // nothing here clears it. Drops before that point are retried silently; drops
                // after it are reported to the callback and not retried, and the GATT client is
                // released.
                if(!is_first_connect) {
                    if(bluetoothGatt != null) {
                        boolean is_connect = bluetoothGatt.connect();
                        bluetoothState = BluetoothProfile.STATE_CONNECTING;
                        Log.d("Vorze", "reconnect procedure : " + is_connect);
                    }
                }
                else {
                    String address = bluetoothDevice.getAddress();
                    bluetoothState = newState;
                    // connectGatt is only called in the constructor, so once the GATT is closed
                    // here a new VorzeDevice is needed to connect again.
                    bluetoothGatt.close();
                    callback.didDisconnect(address);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            Log.d("Vorze", "OnServiceDiscoverd");

            if(status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> listOfBluetoothService = gatt.getServices();

                for (BluetoothGattService service : listOfBluetoothService) {
                    if(service != null  && service.getUuid() != null) {
                        // Services other than the vendor service are ignored; if it is missing, no
                        // callback fires and commandCharacteristic stays null.
                        if(BleUUID.VORZE_SERVICE_UUID.equals(service.getUuid())) {

                            commandCharacteristic = service.getCharacteristic(BleUUID.CONTROL_CHAR_UUID);

                            if(commandCharacteristic == null) {
                                Log.d("Vorze", "characteristic not found");
                                // The disconnect comes back as STATE_DISCONNECTED while
                                // is_first_connect is still false, so the connection state handler
                                // calls connect() again and discovery repeats.
                                bluetoothGatt.disconnect();
                                return;
                            }

                            Log.d("Vorze", "characteristic found");
                            // didConnect runs before is_first_connect is set, so a drop during the
                            // callback is still treated as an early drop and retried.
                            callback.didConnect(gatt.getDevice().getName());
                            is_first_connect = true;
                        }
                    }
                }
            }
            else {
                // A failed discovery is only logged: there is no retry and no callback, and the
                // link stays open without a characteristic.
                Log.d("Vorze", "service not found");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }


        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }
    }

    public VorzeDevice(BluetoothDevice bluetoothDevice, Context context) {
        super();
        this.bluetoothDevice = bluetoothDevice;
        this.app_context = context;

        this.bluetoothState = BluetoothProfile.STATE_DISCONNECTED;

        // getDeviceType also sets device_type and type_command_id, so it must run before any
        // command is sent. The device name must not be null, or equalsIgnoreCase throws.
        int pattern_device_type = getDeviceType(bluetoothDevice.getName());
        pattern_manager = new PatternManager(pattern_device_type);
        pattern_manager.setPatternCallback(this);

        BleGattCallback bleGattCallback = new BleGattCallback();
        // autoConnect is false, so the GATT connects directly rather than waiting in the
        // background for the device.
        bluetoothGatt = bluetoothDevice.connectGatt(app_context, false, bleGattCallback);

        if (bluetoothGatt != null) {
            boolean is_connect = bluetoothGatt.connect();

            this.bluetoothState = BluetoothProfile.STATE_CONNECTING;
            Log.d("Vorze", "is_connect : " + is_connect);
        }
    }

    public void disconnectVorzeDevice() {
        bluetoothGatt.disconnect();
    }

    public String getDeviceAddress() {
        return bluetoothDevice.getAddress();
    }

    public void setCallback(VorzeDeviceBleEventCallback cb) {
        this.callback = cb;
    }


    /**
     * Builds the packet [device_type, command_id, level], with each byte cut to its low 8 bits by
     * the cast, so a level of 300 is sent as 44.
     */
    public void sendControlData(int device_type, int command_id, int level) {
        if(commandCharacteristic != null) {
            final byte[] send_data = new byte[3];

            send_data[0] = (byte)device_type;
            send_data[1] = (byte)command_id;
            send_data[2] = (byte)level;

            commandCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            commandCharacteristic.setValue(send_data);
            Log.d("Vorze", "send command id : " + command_id + " , level : " + level);

            boolean result;
            // writeCharacteristic returning false is retried, for at most three attempts: 3
            // becomes 2, then 1, then 0, which stops the loop. The result is not reported to the
            // caller.
            int break_count = 3;

            do {
                result = bluetoothGatt.writeCharacteristic(commandCharacteristic);
            } while(!result && --break_count > 0);
        }
        else {
            Log.d("Vorze", "char is null");
        }
    }

    /**
     * The name checks are independent, and any name that matches nothing ends in the is_find
     * fallback below.
     */
    private int getDeviceType(String device_name)
    {
        boolean is_find = false;
        int pattern_device_type = ConstantValue.TYPE_CYCLONE_PATTERN;

        if(device_name.equalsIgnoreCase(ConstantValue.DEVICE_NAME_CYCLONE)) {
            device_type = ConstantValue.TYPE_CYCLONE_PATTERN;
            is_find = true;
            pattern_device_type = ConstantValue.TYPE_CYCLONE_PATTERN;
            type_command_id = ConstantValue.COMMAND_ID_TYPE1;
        }

        if(device_name.equalsIgnoreCase(ConstantValue.DEVICE_NAME_UFO)) {
            device_type = ConstantValue.TYPE_UFO_PATTERN;
            is_find = true;
            pattern_device_type = ConstantValue.TYPE_UFO_PATTERN;
            type_command_id = ConstantValue.COMMAND_ID_TYPE1;
        }

        if(device_name.equalsIgnoreCase(ConstantValue.DEVICE_NAME_BACH)) {
            device_type = ConstantValue.TYPE_BACH_PATTERN;
            type_command_id = ConstantValue.COMMAND_ID_TYPE3;
            pattern_device_type = ConstantValue.TYPE_BACH_PATTERN;
            is_find = true;
        }

        // the piston keeps the default pattern type and command id
        if(device_name.equalsIgnoreCase(ConstantValue.DEVICE_NAME_PISTION)) {
            device_type = ConstantValue.TYPE_PISTON_PATTERN;
        }

        // Reached by the piston name and by any unknown name. Both get the piston pattern type and
        // COMMAND_ID_TYPE1, but only the piston name also set device_type.
        if(!is_find) {
            pattern_device_type = ConstantValue.TYPE_PISTON_PATTERN;
            type_command_id = ConstantValue.COMMAND_ID_TYPE1;
        }

        return pattern_device_type;
    }

    public void setStopPattern(boolean is_stop) {
        this.is_stop = is_stop;
    }

    public void updateActionPattern() {

        // The piston uses the current pattern's command id instead; every other type stops with
        // type_command_id.
        int command_id = type_command_id;

        if(is_stop) {
            if(device_type == ConstantValue.TYPE_PISTON_PATTERN) {
                // Counter goes 0→1→2→3 and then stays at 3; with the check below, only the first
                // stop tick (count 1) sends. The piston therefore gets one stop command per stop
                // period, while other types send one on every tick.
                if(piston_stop_command_send_cnt <= 2)
                    piston_stop_command_send_cnt++;

                command_id = pattern_manager.getCurrentPatternCommandId();
            } else {
                piston_stop_command_send_cnt = 0;
            }

            if(piston_stop_command_send_cnt < 2) {
                sendControlData(device_type, command_id, 0);
            }
        }
        else {
            // Resetting here lets the piston send a stop command again the next time it is
            // stopped.
            piston_stop_command_send_cnt = 0;
            pattern_manager.update(motor_power);
        }
    }

    public void changePattern(int index) {
        pattern_manager.setPatternIndex(index);
    }

    public void changeBachNormalPattern() {
        pattern_manager.setBachNormalPattern();
    }

    /**
     * tick is an index into MOTOR_POWER_TABLE; an out-of-range tick leaves the power unchanged.
     */
    public void changePower(int tick) {
        if(tick >= 0 && tick < ConstantValue.MOTOR_POWER_TABLE.length) {
            this.motor_power = ConstantValue.MOTOR_POWER_TABLE[tick];
        }
    }

    public void changeDirectBachPower(int power_percent)
    {
        // Both bounds are exclusive, so 0 and MAX_MOTOR_POWER are ignored and this method can
        // never set the power to zero.
        if(power_percent > 0 && power_percent < ConstantValue.MAX_MOTOR_POWER)
            this.motor_power = power_percent;
    }

    public int getBluetoothState() {
        return bluetoothState;
    }

    @Override
    public void getUpdatePatternLevel(int device_id, int command_id, int value, boolean is_reverse) {
        int negative_setting = is_reverse ? ConstantValue.NEGATIVE_ORIENTATION : 0x00;
        // Example: motor_power 50 gives 0.5, and a value of 75 becomes (int)37.5 = 37, truncated
        // toward zero.
        float power_coefficient = motor_power / 100.0f;

        Log.d("Vorze", "device id : " + device_id + " , level : " + ((int)(value * power_coefficient) | negative_setting));

        int send_level = (int)(value * power_coefficient);
        // The reverse flag is ORed in after scaling, so motor_power does not change it.
        sendControlData(device_id, command_id, (send_level | negative_setting));
    }
}
