/*
 * Shows a fading logo while scanning for Bluetooth LE devices, then hands the devices found to
 * ScanResultView. Each onResume initialises BleScanner with this activity as callback, posts a
 * runnable due after SEARCH_TIME and starts a scan. Meanwhile getScanDeviceInformation collects
 * distinct addresses, and the runnable opens ScanResultView with the list and stops the scan.
 * onPause cancels the pending runnable and the scan, and a failed initialisation finishes the
 * activity.
 */
package dortera.rends.vorze.dortera;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;

public class LaunchActivity extends Activity implements BleScannerCallback
{
    private BleScanner              bleScanner = null;
    /**
     * Kept across pause and resume, so a later scan only adds addresses not already listed.
     */
    private ArrayList<BluetoothDevice> list    = new ArrayList<BluetoothDevice>();
    /**
     * Never changed in this class, so ScanResultView is always told it was opened from here;
     * ControllerView.changeScanView sends false under the same key.
     */
    private boolean                 isLaunch   = true;
    private ImageView               vorze_logo;
    private final Handler           mHandler   = new Handler();

    /*
        @brief : BLEデバイスをスキャンしリストアップする
        @param : BLEデバイス, RSSI
        @return: なし
     */
    @Override
    public void getScanDeviceInformation(BluetoothDevice ble_device, int rssi)
    {
        // 既にリスト済みのデバイスの場合、リストに記録しない
        for(int i = 0; i < list.size(); i++)
        {
            BluetoothDevice listed_device = list.get(i);
            // Addresses are compared ignoring case, so a device reported many times during a scan
            // is listed once.
            if (listed_device.getAddress().equalsIgnoreCase(ble_device.getAddress()))
            {
                return;
            }
        }

        // 新規デバイスの場合、リストに追加する
        Log.d("Vorze", "scan new device : " + ble_device.getAddress());

        // The list holds at most MAX_SCAN_LIST devices; new devices past that are dropped without
        // notice.
        if (list.size() < ConstantValue.MAX_SCAN_LIST)
        {
            list.add(ble_device);
            Log.d("Vorze", "scan list num : " + list.size());
        }
    }

    /*
        @brief : Activityのコールバック
        @param : Bundle savedInstance
        @return: なし
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_activiry);

        bleScanner = new BleScanner();
        setVorzeLogoAnimation();
    }

    /*
        @brief : Activityのコールバック
        @param : なし
        @return: なし
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (bleScanner != null)
        {
            // If initialisation fails, the activity finishes with no scan and no scheduled
            // transition.
            if (bleScanner.initBleScanner(this))
            {
                // handler process
                bleScanner.setBleScannerCallback(this);
                // The runnable runs on the main thread SEARCH_TIME ms after the scan starts. Every
                // onResume posts its own runnable and starts its own scan; onPause drops both.
                final Runnable mRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // 5秒後の処理
                        // 検出デバイス管理画面に遷移させる
                        Intent launch_activity = new Intent(LaunchActivity.this, ScanResultView.class);
                        launch_activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launch_activity.putExtra(ConstantValue.STRING_SCAN_LIST_LAUNCH_KEY, isLaunch);
                        launch_activity.putExtra(ConstantValue.STRING_SCAN_LIST_DEVICE_LIST_KEY, list);
                        startActivity(launch_activity);

                        // スキャン停止処理
                        bleScanner.stopScan();
                    }
                };
                // The delay counts from here, not from when devices appear, so an empty list is
                // passed on if nothing is found.
                mHandler.postDelayed(mRunnable, ConstantValue.SEARCH_TIME);

                bleScanner.startScan();
            }
            else
            {
                finish();
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // A null token removes every pending callback, including the transition runnable, so
        // pausing before SEARCH_TIME cancels the switch.
        mHandler.removeCallbacksAndMessages(null);
        bleScanner.stopScan();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        bleScanner.destroyScanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_launch_activiry, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
        @brief : ロゴアニメーションを使用する
        @param : なし
        @return: なし
     */
    private void setVorzeLogoAnimation()
    {
        vorze_logo = (ImageView)findViewById(R.id.id_sarch_view);

        AlphaAnimation alpha  = new AlphaAnimation(0f, 1f);
        alpha.setDuration(ConstantValue.ANIMATION_DURATION);
        // CycleInterpolator runs the progress through ANIMATION_FADE_COUNT sine cycles, so the
        // logo fades in and out that many times within ANIMATION_DURATION.
        alpha.setInterpolator(new CycleInterpolator(ConstantValue.ANIMATION_FADE_COUNT));
        vorze_logo.startAnimation(alpha);
        vorze_logo.setVisibility(View.VISIBLE);
    }
}
