/*
 * Events a VorzeDevice reports: didConnect with the device name once the control characteristic is
 * found, and didDisconnect with the address after a later drop.
 */
package dortera.rends.vorze.dortera;

public interface VorzeDeviceBleEventCallback {
    void didConnect(String device_name);
    void didDisconnect(String device_address);
}
