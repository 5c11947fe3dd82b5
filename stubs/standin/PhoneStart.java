/*
 * The app's start, standing in for the phone: it gives the phone BLE, turns the adapter on, puts
 * stand-in devices in range (names from -Ddevices, comma-separated), launches LaunchActivity under
 * Robolectric, lets the 5-second scan pass, starts the activity that LaunchActivity asked for as
 * Android would, and saves a PNG screenshot of each screen under target/.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import dortera.rends.vorze.dortera.ConstantValue;
import dortera.rends.vorze.dortera.LaunchActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {
    public static final String DEFAULT_DEVICES = String.join(",", ConstantValue.DEVICE_NAME_CYCLONE,
            ConstantValue.DEVICE_NAME_UFO, ConstantValue.DEVICE_NAME_BACH, ConstantValue.DEVICE_NAME_PISTION);

    @Test
    public void start() throws Exception {
        phone(true, true);
        inRange(System.getProperty("devices", DEFAULT_DEVICES).split(","));
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        screenshot(launch, "launch");
        scan();
        screenshot(startNext(launch), "scan-list");
    }

    /** A phone with or without BLE, its adapter on or off, its clock at the real time. */
    public static void phone(boolean has_ble, boolean adapter_on) {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, has_ble);
        shadowOf(StandInBleDevice.adapter()).setEnabled(adapter_on);
    }

    /** One stand-in device in range per name, at addresses 00:00:00:00:00:01 and on. */
    public static List<StandInBleDevice> inRange(String... names) {
        List<StandInBleDevice> devices = new ArrayList<>();
        for (String name : names) {
            devices.add(new StandInBleDevice(name, String.format("00:00:00:00:00:%02X", devices.size() + 1)).putInRange());
        }
        return devices;
    }

    /** Lets the app's 5-second scan pass. */
    public static void scan() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConstantValue.SEARCH_TIME));
    }

    /** Starts the activity that `from` asked for last, from its intent, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> next = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
