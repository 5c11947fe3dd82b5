/*
 * Connects one by one to the Bluetooth devices passed in the launching Intent, then shows one
 * pager page per device and drives their action patterns from a background timer. onCreate starts
 * the first VorzeDevice and each didConnect starts the next. After the last one, ChangeViewTimer
 * posts setFragmentManager to the main thread, which builds the pager and starts SystemTimer. The
 * home button, the update menu item and an unexpected drop each disconnect the remaining devices;
 * didDisconnect counts them down in count_disconn_device and opens the screen chosen in
 * change_view_flag once none remain.
 */
package dortera.rends.vorze.dortera;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ControllerView extends AppCompatActivity implements VorzeDeviceBleEventCallback
{
    /**
     * Page count from setFragmentManager, 0 until the pager exists; SystemTimer ticks device slots
     * below it and the drag handling visits pages below it.
     */
    private int                     max_page = 0;
    ViewPager                       viewPager;
    /**
     * Set on the first DRAGGING state of a swipe and cleared on IDLE, so the frame changes at drag
     * start run once per gesture.
     */
    private boolean                 is_moving = false;
    /**
     * Slot i holds the device for found_devices.get(i), created only after slot i - 1 has
     * connected; the whole array is also handed to the page adapter.
     */
    private VorzeDevice devices[]   = new VorzeDevice[ConstantValue.MAX_CONNECTION];
    private Timer timer             = new Timer();
    private SystemTimer systemTimer = new SystemTimer();
    private Timer change_view_timer = new Timer();
    private ChangeViewTimer changeViewTimer = new ChangeViewTimer();

    /**
     * Built during construction on the main thread, so anything posted through it runs there;
     * ChangeViewTimer relies on this to touch views.
     */
    Handler                         mHandler = new Handler();

    /**
     * Devices connected so far; in didConnect it is also the index of the next device to create,
     * and it bounds every disconnect loop.
     */
    private int                     count_connect_device = 0;
    private ArrayList<BluetoothDevice> found_devices = new ArrayList<BluetoothDevice>();
    private int                     num_page = 0;
    private int[]                   dev_info = new int[10];
    FrameLayout                     load_view;
    /**
     * False until the pager exists and again once a home or update exit starts, so neither exit
     * runs before all devices are connected, and neither runs twice.
     */
    private boolean                 is_enable_home_btn_push = false;
    private DorteRaIndicator dorteRaIndicator;
    private boolean                 is_view_finish = false;
    /**
     * Disconnect callbacks still awaited; the screen changes when this reaches 0.
     */
    private int                     count_disconn_device = 0;
    private final int NOT_CHANGE    = 0;
    private final int SCAN_VIEW_CHANGE = 1;
    private final int UPDATE_VIEW_CHANGE = 2;
    /**
     * Where to go once every device is gone: NOT_CHANGE stays put, SCAN_VIEW_CHANGE opens
     * ScanResultView, UPDATE_VIEW_CHANGE opens UpdateView.
     */
    private int                     change_view_flag = NOT_CHANGE;
    /**
     * True when this screen asked for the disconnects (home, update or onDestroy); didDisconnect
     * then only counts down instead of treating the event as a drop.
     */
    private boolean                 is_home_button_process = false;
    /**
     * True once a drop has been handled, so later drops only count down instead of starting
     * another round of disconnects.
     */
    private boolean                 is_device_disconnect = false;

    /**
     * Clears the task so ScanResultView is left as its only activity; the false extra uses the
     * same key that LaunchActivity sets to true.
     */
    public void changeScanView()
    {
        Intent launch_activity = new Intent(this, ScanResultView.class);
        launch_activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launch_activity.putExtra(ConstantValue.STRING_SCAN_LIST_LAUNCH_KEY, false);
        startActivity(launch_activity);
    }

    public void changeUpdateView()
    {
        Intent launch_activity = new Intent(this, UpdateView.class);
        launch_activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(launch_activity, ConstantValue.RESULT_UPDATE_ACTIVITY);
    }

    /*
        @brief : Activityコールバック関数
        @param : savedInstance
        @return: なし
     */
    @Override
    protected void onCreate(Bundle savedInstance)
    {
        // Only the first device is created here, and found_devices must hold at least one entry;
        // the others follow from didConnect, so connections happen strictly in list order.
        super.onCreate(savedInstance);

        setContentView(R.layout.layout_pageview);
        Intent intent = getIntent();
        if (intent != null)
        {
            num_page = intent.getIntExtra("Num_Of_Page", 0);
            dev_info = intent.getIntArrayExtra("DeviceInformation");
            found_devices = (ArrayList<BluetoothDevice>) intent.getSerializableExtra("DeviceInstance");

            dorteRaIndicator = (DorteRaIndicator)findViewById(R.id.id_vorze_page_indicator);
            dorteRaIndicator.setCount(num_page);

            timer = new Timer();
            devices[count_connect_device] = new VorzeDevice(found_devices.get(count_connect_device), this);
            devices[count_connect_device].setCallback(this);
            load_view = (FrameLayout) findViewById(R.id.id_pageview_load);
            load_view.setVisibility(View.VISIBLE);
            showVorzeLogo();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_controller_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(id == R.id.action_use)
        {
            Intent intent = menuAction.getManualPage();
            startActivity(intent);
        }

        if(id == R.id.action_update)
        {
            moveUpdateView();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d("Vorze", "[controllerView] onDestroy");
        // These disconnects are asked for, not drops, and no pager is built for a screen that is
        // gone.
        is_home_button_process = true;
        change_view_timer.cancel();
        timer.cancel();
        timer = null;

        // 切断要デバイスがある場合は切断する
        for (int i = 0; i < count_connect_device; i++)
        {
            if(devices[i] != null)
            {
                devices[i].disconnectVorzeDevice();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Back key-down events are not passed on, so the default back handling never starts and
        // back does not leave this screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (event.getKeyCode())
            {
                case KeyEvent.KEYCODE_BACK:
                    return false;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /*
        @brief : アクションバーにロゴを表示する
        @param : なし
        @return: なし
     */
    private void showVorzeLogo()
    {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(R.layout.action_bar_default_layout);

        // Context.getDrawable exists from API 21, the first level above KITKAT_WATCH; older levels
        // use the Resources method instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
        {
            Drawable layout = getApplicationContext().getDrawable(R.drawable.gradation_layout);
            ab.setBackgroundDrawable(layout);
        }
        else
        {
            Drawable layout = getApplicationContext().getResources().getDrawable(R.drawable.gradation_layout);
            ab.setBackgroundDrawable(layout);
        }

        // ホームボタン押下処理
        ImageView actionHome = (ImageView)ab.getCustomView().findViewById(R.id.id_action_bar_home);
        actionHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("Vorze", "home push");

                if (is_enable_home_btn_push)
                {
                    is_home_button_process = true;
                    Log.d("Vorze", "change view flag change : " + change_view_flag);
                    change_view_flag = SCAN_VIEW_CHANGE;
                    timer.cancel();
                    // Every connected device must report a disconnect before ScanResultView opens;
                    // manageHomeButtonPushProcess counts each report down.
                    count_disconn_device = count_connect_device;
                    for(int i = 0; i < count_connect_device; i++)
                    {
                        devices[i].disconnectVorzeDevice();
                    }
                    is_enable_home_btn_push = false;
                }
            }
        });
    }

    public void moveUpdateView()
    {
        // As home: only once the pager is built, and not again.
        if (!is_enable_home_btn_push)
        {
            return;
        }
        is_enable_home_btn_push = false;
        is_home_button_process = true;
        timer.cancel();
        count_disconn_device = count_connect_device;
        for(int i = 0; i < count_connect_device; i++)
        {
            devices[i].disconnectVorzeDevice();
        }

        Log.d("Vorze", "change view flag change : " + change_view_flag);
        change_view_flag = UPDATE_VIEW_CHANGE;
    }

    /*
        @brief : ViewPagerのFragment Managerを生成する
        @param : ページ数, デバイス情報リスト
        @return: なし
     */
    public void setFragmentManager(int page, int[] device_information)
    {
        // Runs on the main thread via ChangeViewTimer. The loading view is hidden, and SystemTimer
        // first fires 1500 ms later and then every 10 ms.
        max_page = page;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                load_view.setVisibility(View.INVISIBLE);
                timer.schedule(systemTimer, 1500, 10);
            }
        });

        Log.d("Vorze", "setFragmentManager");
        FragmentManager fm = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.id_view_page);
        controlPageChangeListener page_change_listener = new controlPageChangeListener();
        // The casts in controlPageChangeListener assume the adapter builds a
        // BuchControllerFragment exactly for the pages whose entry is LIST_ID_BUCH_SA.
        page_change_listener.setDeviceInformation(device_information);
        viewPager.addOnPageChangeListener(page_change_listener);
        controlPageAdapter adapter = new controlPageAdapter(fm);
        adapter.setNumberPage(page);
        adapter.setDeviceInformations(device_information);
        adapter.setVorzeDeviceInstance(devices);
        viewPager.setAdapter(adapter);

        // Home and update are enabled only now, when every device is connected and the pager
        // exists.
        is_enable_home_btn_push = true;
    }

    /*
        @brief : 1デバイスの接続完了コールバック
        @param : 接続したデバイスの名前
        @return: なし
     */
    @Override
    public void didConnect(String connect_device_name)
    {
        // Incrementing first makes count_connect_device - 1 the slot that just connected and
        // count_connect_device the next slot. With three found devices, the first two callbacks
        // create slots 1 and 2, and the third schedules the pager.
        count_connect_device++;

        if (isDestroyed())
        {
            // The screen is gone: a device that connects now is let go, and no other follows.
            devices[count_connect_device - 1].disconnectVorzeDevice();
        }
        else if (count_connect_device < found_devices.size())
        {
            devices[count_connect_device] = new VorzeDevice(found_devices.get(count_connect_device), this);
            devices[count_connect_device].setCallback(this);
        }
        else
        {
            Log.d("Vorze", "connect finish");
            // The pager is built from mHandler a millisecond later, not inside this callback.
            change_view_timer.schedule(changeViewTimer, 1);
        }
    }


    /**
     * Counts down requested disconnects: each slot whose address matches, ignoring case, lowers
     * count_disconn_device by one.
     */
    private void manageHomeButtonPushProcess(String device_address)
    {
        if (is_home_button_process)
        {
            Log.d("Vorze", "delete list is " + device_address);

            for (int i = 0; i < count_connect_device; i++)
            {
                if(devices[i] != null)
                {
                    if (devices[i].getDeviceAddress().equalsIgnoreCase(device_address))
                    {
                        count_disconn_device--;
                    }
                }
            }
        }
    }

    /**
     * Handles disconnects this screen did not ask for. The first one starts a scan-view exit: the
     * reporting device is already gone, so only the other devices are disconnected and awaited.
     * Example: with three connected, B drops and the count becomes 2; A and C are disconnected,
     * and their two callbacks bring it to 0.
     */
    private void manageDeviceDisconnProcess(String device_address)
    {
        if (!is_home_button_process)
        {
            if (!is_device_disconnect)
            {
                is_device_disconnect = true;
                change_view_flag = SCAN_VIEW_CHANGE;
                timer.cancel();
                count_disconn_device = count_connect_device - 1;

                for (int i = 0; i < count_connect_device; i++)
                {
                    if (!device_address.equalsIgnoreCase(devices[i].getDeviceAddress()))
                    {
                        devices[i].disconnectVorzeDevice();
                    }
                }
            }
            else
            {
                count_disconn_device--;
            }
        }
    }

    /*
        @brief : 1デバイスの切断完了コールバック
        @param : 切断したデバイスのアドレス
        @return: なし
     */
    @Override
    public void didDisconnect(String device_address)
    {
        // The is_home_button_process flag makes exactly one of the two helpers act on each
        // callback.
        Log.d("Vorze", "disconn : " + device_address);

        manageHomeButtonPushProcess(device_address);
        manageDeviceDisconnProcess(device_address);

        Log.d("Vorze", "conn count: " + count_disconn_device);

        // With one connected device that drops, the count is set to 0 at once and ScanResultView
        // opens on that same callback. With NOT_CHANGE, as after onDestroy alone, nothing opens.
        if (count_disconn_device == 0)
        {
            Log.d("Vorze", "all disconn : " + change_view_flag);
            if(change_view_flag == SCAN_VIEW_CHANGE)
            {
                Log.d("Vorze", "change scan view");
                changeScanView();
            }
            if(change_view_flag == UPDATE_VIEW_CHANGE)
            {
                changeUpdateView();
            }
        }
    }

    /**
     * device_information is indexed by page position and needs at least max_page entries;
     * LIST_ID_BUCH_SA means a BuchControllerFragment page, anything else a VorzeControlFragment.
     */
    class controlPageChangeListener extends ViewPager.SimpleOnPageChangeListener
    {
        private final int MAX_SCAN_LIST = 10;
        int[] device_information = new int[MAX_SCAN_LIST];
        /**
         * Page that was current when the drag began; IDLE compares it with the current item to see
         * whether the swipe changed page.
         */
        int   previous_page = 0;
        /*
            @brief : デバイス情報を設定する
            @param : 端末に接続しているデバイス情報リスト
            @return: なし
         */
        public void setDeviceInformation(int[] information)
        {
            device_information = information;
        }

        @Override
        public void onPageSelected(int position)
        {
            Log.d("Vorze", "pageSelected " + position);

            // デバイス情報 LIST_ID_BUCH_SA はバッハ用のページ
            if (device_information[position] == ConstantValue.LIST_ID_BUCH_SA)
            {
                // instantiateItem fetches the fragment at position; the cast follows
                // device_information, so a mismatch throws ClassCastException.
                BuchControllerFragment current_page = (BuchControllerFragment) viewPager.getAdapter().instantiateItem(viewPager, position);
                current_page.pageChangeAnimation(position);
            }
            else
            {
                VorzeControlFragment current_page = (VorzeControlFragment) viewPager.getAdapter().instantiateItem(viewPager, position);
                current_page.pageChangeAnimation(position);
            }
            dorteRaIndicator.setCurrentPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                // onPageSelectedが呼ばれる前に呼ばれる
                Log.d("Vorze", "state is dragging");

                if (!is_moving) {
                    int current_page_num = viewPager.getCurrentItem();
                    previous_page = current_page_num;

                    if (device_information[current_page_num] != ConstantValue.LIST_ID_BUCH_SA) {
                        VorzeControlFragment currentView = (VorzeControlFragment) viewPager.getAdapter()
                                .instantiateItem(viewPager, current_page_num);
                        currentView.eraseLeftRightFrame();
                    } else {
                        BuchControllerFragment currentView = (BuchControllerFragment) viewPager.getAdapter()
                                .instantiateItem(viewPager, current_page_num);
                        currentView.eraseLeftRightFrame();
                    }

                    is_moving = true;

                    // Only pages next to the current one show their frames: on page 0 of three
                    // only page 1 does, while on page 1 both 0 and 2 do.
                    for (int i = 0; i < max_page; i++) {
                        if (i != current_page_num) {
                            if ((i == current_page_num - 1) || (i == current_page_num + 1)) {
                                Log.d("Vorze", "device_info" + device_information[i]);
                                if (device_information[i] == ConstantValue.LIST_ID_BUCH_SA) {
                                    BuchControllerFragment current_page = (BuchControllerFragment) viewPager.getAdapter()
                                            .instantiateItem(viewPager, i);
                                    current_page.appearFrame();
                                } else {
                                    VorzeControlFragment current_page = (VorzeControlFragment) viewPager.getAdapter()
                                            .instantiateItem(viewPager, i);
                                    current_page.appearFrame();
                                }
                            }
                        }
                    }
                }
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                Log.d("Vorze", "state is idle");
                is_moving = false;

                int position = viewPager.getCurrentItem();

                // The swipe snapped back, so onPageSelected will not run and the frame animation
                // is started here instead.
                if (position == previous_page)
                {
                    // onPageSelectedが呼ばれない場合のみ（位置が変わっていない場合のみ呼ぶ
                    if (device_information[position] == ConstantValue.LIST_ID_BUCH_SA) {
                        BuchControllerFragment current_page = (BuchControllerFragment) viewPager.getAdapter()
                                .instantiateItem(viewPager, position);
                        current_page.animateBothSideFrame(position);
                    } else {
                        VorzeControlFragment current_page = (VorzeControlFragment) viewPager.getAdapter()
                                .instantiateItem(viewPager, position);
                        current_page.animateBothSideFrame(position);
                    }
                }
            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                // onPageSelectedより先に呼ばれる
                Log.d("Vorze", "state is settling");
            }
        }
    }

    /**
     * Runs on the Timer's own thread, not the main thread, and advances the pattern of each
     * non-null slot below max_page.
     */
    class SystemTimer extends TimerTask
    {
        @Override
        public void run()
        {
            if (devices != null)
            {
                for (int i = 0; i < max_page; i++)
                {
                    if (devices[i] != null)
                    {
                        devices[i].updateActionPattern();
                    }
                }
            }
        }
    }

    /**
     * Runs once on change_view_timer's thread and hands setFragmentManager to mHandler, since
     * views must be changed on the main thread.
     */
    class ChangeViewTimer extends TimerTask
    {
        @Override
        public void run()
        {
            Log.d("Vorze", "changeViewTimer run");
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    setFragmentManager(num_page, dev_info);
                }
            });
        }
    }
}
