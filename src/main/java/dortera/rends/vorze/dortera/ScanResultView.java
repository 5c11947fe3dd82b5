/*
 * Lists Bluetooth LE devices found by a scan, lets the user tick some and opens ControllerView
 * with the ticked ones. Devices arrive in scan_list, either from the launching intent or through
 * getScanDeviceInformation while BleScanner runs. setScanListToListView then turns each device
 * with a known name into a row map in list, which ScanListSimpleAdapter draws and whose ticks it
 * stores by row position. The start button reads those ticks back by position to build the type
 * array and device list it sends on. createListView must run before any row is pushed, and the
 * scanner lives only between onResume and onPause.
 */
package dortera.rends.vorze.dortera;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanResultView extends AppCompatActivity implements BleScannerCallback {

    private Menu option_menu ;
    /**
     * Row maps backing the adapter, each holding type, label, icon and device under the
     * STRING_SCAN_MAP_* keys. Rows are only appended, and clearVorzeDeviceList is the only place
     * that empties it.
     */
    private ArrayList<Map<String,Object >> list = new ArrayList<Map<String,Object>>();

    /**
     * Shown when no devices were passed in on first display, hidden once a rescan starts, a dialog
     * closes or the screen is resumed after leaving it.
     */
    TextView filterView ;
    ListView listView;
    /**
     * Replaced by every createListView call, and the ticks live inside it, so replacing it drops
     * all ticks.
     */
    private ScanListSimpleAdapter simpleAdapter;
    private BleScanner bleScanner;
    /**
     * Raw scan results, unique by address and capped at MAX_SCAN_LIST; devices with unknown or
     * null names stay here but never get a row.
     */
    private ArrayList<BluetoothDevice> scan_list = new ArrayList<>();
    /**
     * Read from the intent, defaulting to false, and set false before opening ControllerView or
     * UpdateView. While false, onResume clears both lists and createAlertDialog shows nothing, so
     * an intent passing false has its devices cleared by the first onResume.
     */
    private boolean isLaunch = true;
    private int num_of_discover = 0;
    /**
     * Keeps a reload tap from starting a second scan while one is running; the delayed runnable in
     * reScanVorzeDevices resets it.
     */
    private boolean is_rescanning = false;

    /**
     * Drops a device whose address already appears in scan_list, comparing case-insensitively. At
     * most MAX_SCAN_LIST devices are kept; later ones are logged as new but not added. Results
     * only reach the screen when setScanListToListView runs.
     */
    @Override
    public void getScanDeviceInformation(BluetoothDevice ble_device,int rssi){

        //BLeDevice の重複をチェックしてダブっていなければリスト追加
        for( int i = 0 ; i  < scan_list.size(); i++ ){
            BluetoothDevice listed_device = scan_list.get(i);

            if( listed_device.getAddress().equalsIgnoreCase(ble_device.getAddress()) ) {
                return;
            }
        }
        Log.d("Vorze", "scan new device : " + ble_device.getAddress());
        // A nameless device is still added below, but setScanListToListView gives it no row.
        if( ble_device.getName() == null ){
            Log.d("Vorze", "scan device name is null :" + ble_device.getAddress());
        }
        // This cap must stay equal to the length of list_check_box in ScanListSimpleAdapter, which
        // has no bound check of its own.
        if( scan_list.size() < ConstantValue.MAX_SCAN_LIST ) {
            scan_list.add(ble_device);
            Log.d("Vorze", "scan list num : " + scan_list.size());
        }
    }

    private void setStartBtnAction(){
        Button start_button = (Button) findViewById(R.id.id_start_button);
        // Zero ticks shows a toast, one to MAX_CONNECTION ticks opens ControllerView, and more
        // than that shows a different toast.
        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<BluetoothDevice> connect_devices = new ArrayList<>();
                /*
                アクティビティの遷移
                 */
                int page_num = getNumOfConnectDevices();
                if( page_num == 0 ){
                    Toast.makeText( ScanResultView.this,R.string.not_select_con_device_string,Toast.LENGTH_SHORT).show();
                }else if ( page_num <= ConstantValue.MAX_CONNECTION ){
                    // Makes onResume clear the list when the user comes back from ControllerView.
                    isLaunch = false;
                    // Both arrays have MAX_CONNECTION slots filled in the same tick order, and
                    // page_num is at most MAX_CONNECTION here, so get_device[0..page_num-1] are
                    // all set. Example: ticks at rows 1 and 3 give page_num 2, with slot 0 holding
                    // row 1 and slot 1 holding row 3.
                    int[] device_info = getConnectDeviceInfo();
                    BluetoothDevice[] get_device = getDeviceInstanceList();
                    for( int i = 0; i  < page_num ; i++ ){
                        connect_devices.add(get_device[i]);
                    }
                    Intent intent = new Intent( ScanResultView.this,ControllerView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Num_Of_Page",page_num);
                    intent.putExtra("DeviceInformation",device_info);
                    intent.putExtra("DeviceInstance",connect_devices);
                    // This request code is the one checked in onActivityResult.
                    startActivityForResult(intent,ConstantValue.RESULT_CONTROL_ACTIVITY);
                }else{
                    Toast.makeText(ScanResultView.this,R.string.max_con_device_string,Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void setFirstDeviceList(){
        Intent intent = getIntent();
        // If the extra is absent the cast yields null, which is handled below.
        scan_list = (ArrayList<BluetoothDevice>)intent.getSerializableExtra(ConstantValue.STRING_SCAN_LIST_DEVICE_LIST_KEY);
        isLaunch =  intent.getBooleanExtra(ConstantValue.STRING_SCAN_LIST_LAUNCH_KEY,false);

        // Must come before setScanListToListView, which appends to list and notifies
        // simpleAdapter.
        createListView();

        if( scan_list == null ){
            num_of_discover = 0;
            scan_list = new ArrayList<>();
        }else{
            num_of_discover = scan_list.size();
        }

        filterView = (TextView) findViewById(R.id.id_scan_list_view_filter);
        // With devices the list is filled at once; with none the filter stays visible and the
        // empty-result dialog may open.
        if( num_of_discover > 0     ){
            filterView.setVisibility(View.INVISIBLE);
            setScanListToListView();
        }else{
            filterView.setVisibility(View.VISIBLE);
            createAlertDialog();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result_view);

        showVorzeLogo();

        setFirstDeviceList();
        setStartBtnAction();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // A fresh scanner is made on every resume because onPause destroys the previous one.
        bleScanner = new BleScanner();
        // Coming back from another screen starts from an empty list.
        if( isLaunch == false ){
            clearVorzeDeviceList();
            filterView.setVisibility(View.INVISIBLE);
        }
        if( bleScanner.initBleScanner(this) == false ){
            finish();
        }
        // Routes each scan hit to getScanDeviceInformation.
        bleScanner.setBleScannerCallback(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // No scan results arrive while paused.
        bleScanner.destroyScanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_vorze_ui_sample, menu);
        option_menu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_use) {
            /*
            ユーザーガイドにアクセス
             */
            Intent intent = menuAction.getManualPage();
            startActivity(intent);
        }
        // Sets isLaunch false, so the list is cleared on return.
        if (id == R.id.action_update ){
            /*
            アップデートページへ遷移
             */
            moveUpdateView();

        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key's down event is stopped here, so the back key does not close this screen.
        if( event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
    /*
    デバイスが０の時に出てくるポップアップ
     */
    private void createAlertDialog(){
        // The dialog only appears on a first launch with no devices.
        if( isLaunch == true ) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.dialog_discover_error, (ViewGroup) findViewById(R.id.id_dialog_root));

            AlertDialog.Builder alertDialog_builder = new AlertDialog.Builder(this);

            alertDialog_builder.setView(layout);
            alertDialog_builder.setInverseBackgroundForced(true);
            final AlertDialog alertDialog = alertDialog_builder.create();
            // Outside taps do nothing, so the dialog closes only through its two buttons.
            alertDialog.setCanceledOnTouchOutside(false);

            Point point = DisplaySizeCheck.getDisplaySize(this);
            // Width is the display width minus 100 px and height is half the display height; for
            // 1080 by 1920 that gives 980 by 960.
            alertDialog.getWindow().setLayout(point.x - 100, point.y / 2);
            // Colour 0 is fully transparent, so only the inflated layout's own background shows.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            alertDialog.show();

            Button rediscovery_button = (Button) layout.findViewById(R.id.id_error_dialog_rediscovery_button);
            rediscovery_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a timed scan and spins the reload icon for the same SEARCH_TIME
                    // without clearing scan_list first.
                    filterView.setVisibility(View.INVISIBLE);
                    alertDialog.dismiss();
                    reScanVorzeDevices();
                    animationRescan();
                }
            });

            ImageButton close_button = (ImageButton) layout.findViewById(R.id.id_error_dialog_close_button);
            close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterView.setVisibility(View.INVISIBLE);
                    alertDialog.dismiss();
                }
            });

        }
    }

    /*
    リストビュー作成
     */
    private void createListView(){

        // Find a reference to the {@link ListView} in the layout
        listView = (ListView) findViewById(R.id.id_scan_list);

        // Binds to the same list object used everywhere else; SimpleAdapter fills only the label
        // and icon, and the check box id is handed over separately for ScanListSimpleAdapter to
        // manage.
        simpleAdapter = new ScanListSimpleAdapter(
                ScanResultView.this
                ,list
                ,R.layout.scan_item_list
                ,new String[]{ConstantValue.STRING_SCAN_MAP_DEVICE_NAME,ConstantValue.STRING_SCAN_MAP_IMAGE}
                ,new int[]{R.id.id_scan_list_device_name,R.id.id_scan_list_image}
                ,R.id.id_scan_list_check_box);

        listView.setAdapter(simpleAdapter);
    }


    /*
    アップデートダイアログ
     */
    private void createUpdateDialog(){
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_update_notification,(ViewGroup)findViewById(R.id.id_update_dialog_root));

        AlertDialog.Builder alertDialog_builder = new AlertDialog.Builder(this);
        alertDialog_builder.setView(layout);
        alertDialog_builder.setInverseBackgroundForced(true);

        final AlertDialog alertDialog = alertDialog_builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        Point point  = DisplaySizeCheck.getDisplaySize(this);
        Log.d("VorzeControll","x is "+point.x+" , y is "+point.y);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.getWindow().setLayout(point.x - 100,point.y / 2 );
        alertDialog.show();

        Button update_btn = (Button) layout.findViewById(R.id.id_update_dialog_update_btn);
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                moveUpdateView();
            }
        });

        ImageButton close_button = (ImageButton) layout.findViewById(R.id.id_update_dialog_close_button );
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterView.setVisibility(View.INVISIBLE);
                alertDialog.dismiss();
            }
        });
    }
    private void showVorzeLogo(){
    /*
    ロゴ表示
     */
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_scan_result_layout);

        // API 21 and above use Context.getDrawable, which earlier levels lack, so they fall back
        // to Resources.getDrawable.
        if( Build.VERSION.SDK_INT  > Build.VERSION_CODES.KITKAT_WATCH ) {
            Drawable backgroundDrawable = getApplicationContext().getDrawable(R.drawable.gradation_layout);
            actionBar.setBackgroundDrawable(backgroundDrawable);
        }else{
            Drawable backgroundDrawable = getApplicationContext().getResources().getDrawable(R.drawable.gradation_layout);
            actionBar.setBackgroundDrawable(backgroundDrawable);
        }

        final ImageView reload = (ImageView)actionBar.getCustomView().findViewById(R.id.id_menu_reload );
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( is_rescanning == false ){
                    is_rescanning = true;
                    // 1440 degrees is four full turns about the icon's centre, lasting
                    // SEARCH_TIME, the same delay after which reScanVorzeDevices stops the scan,
                    // so the spin ends with the scan.
                    RotateAnimation rotate = new RotateAnimation(0,1440,reload.getWidth()/2,reload.getHeight()/2);
                    rotate.setDuration(ConstantValue.SEARCH_TIME);
                    reload.startAnimation(rotate);
                    // Emptying scan_list first lets devices seen before be added again, and the
                    // adapter rebuilt here drops all ticks.
                    clearVorzeDeviceList();
                    reScanVorzeDevices();

                }

            }
        });

    }

    /**
     * Same spin as the reload tap but without clearing or starting a scan; the rescan button in
     * the empty-result dialog calls it.
     */
    void animationRescan(){
        ActionBar actionBar = this.getSupportActionBar();
        ImageView reload = (ImageView)actionBar.getCustomView().findViewById(R.id.id_menu_reload );
        RotateAnimation rotate = new RotateAnimation(0,1440,reload.getWidth()/2,reload.getHeight()/2);
        rotate.setDuration(ConstantValue.SEARCH_TIME);
        reload.startAnimation(rotate);
    }

    /**
     * Hits collect in scan_list during the scan but reach the list only when the delayed runnable
     * calls setScanListToListView.
     */
    private void reScanVorzeDevices(){
        bleScanner.startScan();
        // The Handler is bound to the thread that creates it, the UI thread here, so the runnable
        // can touch views.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                bleScanner.stopScan();
                setScanListToListView();
                is_rescanning = false;


            }
        },ConstantValue.SEARCH_TIME );
    }

    /**
     * Sets isLaunch false, so the list is cleared when the user comes back from UpdateView.
     */
    private void moveUpdateView(){
        isLaunch = false;
        Intent intent =  new Intent(this,UpdateView.class);
        // NO_HISTORY keeps UpdateView off the back stack once it is left. The request code is
        // checked in onActivityResult.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivityForResult(intent,ConstantValue.RESULT_UPDATE_ACTIVITY);
    }

    private int getNumOfConnectDevices(){

        int device_num = 0;
        // The bound is one past the highest position getView has produced so far, not the size
        // of list. Rows that were never drawn are not counted.
        for( int i = 0; i < simpleAdapter.getNumOfScanningDevices(); i++ ){
            boolean is_checked =  simpleAdapter.getCheckBoxState(i);
            if( is_checked ){
                device_num++;
            }
        }

        return device_num;
    }

    /**
     * Walks drawn positions in order and stores each ticked row's type in the next slot; slots
     * with no ticked row stay 0. Example: with MAX_CONNECTION 2 and ticks at rows 0, 2 and 4, only
     * rows 0 and 2 are stored.
     */
    private int[] getConnectDeviceInfo(){
        int[] result = new int[ConstantValue.MAX_CONNECTION];
        int index = 0;

        int scanning_device_num = simpleAdapter.getNumOfScanningDevices();
        for( int i = 0 ; i < scanning_device_num; i++ ){
            boolean is_checked = simpleAdapter.getCheckBoxState(i);
            if( is_checked && index < ConstantValue.MAX_CONNECTION ){
                // The type is stored as an object, so it goes through toString and parseInt; row
                // position i in list is the same position the ticks are kept under.
                int type = Integer.parseInt(list.get(i).get(ConstantValue.STRING_SCAN_MAP_DEVICE_TYPE).toString());
                result[index] = type;
                index++;
            }
        }
        return result;
    }

    /**
     * Uses the same walk and cap as getConnectDeviceInfo, so slot k of both arrays describes the
     * same device; unfilled slots stay null.
     */
    private BluetoothDevice[] getDeviceInstanceList(){
        BluetoothDevice[] result = new BluetoothDevice[ConstantValue.MAX_CONNECTION];
        int index = 0;

        int scanning_device_num = simpleAdapter.getNumOfScanningDevices();
        for( int i = 0 ; i < scanning_device_num; i++ ){
            boolean is_checked = simpleAdapter.getCheckBoxState(i);
            if(is_checked && index < ConstantValue.MAX_CONNECTION ){
                result[index] = (BluetoothDevice)list.get(i).get(ConstantValue.STRING_SCAN_MAP_DEVICE_INSTANCE);
                index++;
            }
        }

        return result;
    }

    private Map createCycloneSaMap(BluetoothDevice device){

        Map scan_list_item = new HashMap<>();

        String cyc_name = getString(R.string.device_name_cyc);

        // These LIST_ID_* type numbers are what getConnectDeviceInfo passes on as
        // "DeviceInformation".
        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_DEVICE_TYPE, ConstantValue.LIST_ID_CYCLONE_SA );
        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_DEVICE_NAME, cyc_name );
        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_IMAGE, R.mipmap.cyclone1 );
        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_DEVICE_INSTANCE, device );

        return scan_list_item;
    }

    /**
     * Same shape as createCycloneSaMap, with the UFO label, icon and type.
     */
    private Map createUfoSaMap(BluetoothDevice device){

        Map scan_list_item = new HashMap<>();
        String ufo_name = getString(R.string.device_name_ufo);

        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_DEVICE_TYPE, ConstantValue.LIST_ID_UFO_SA);
        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_DEVICE_NAME, ufo_name);
        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_IMAGE, R.mipmap.ufo1);
        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_DEVICE_INSTANCE, device );
        return scan_list_item;
    }

    /**
     * Same shape as createCycloneSaMap, with the label, icon and type taken from the BUCH
     * constants and resources.
     */
    private Map createBuchSaMap(BluetoothDevice device){
        Map scan_list_item = new HashMap<>();
        String bach_name = getString(R.string.bach_control_view_name );

        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_DEVICE_TYPE, ConstantValue.LIST_ID_BUCH_SA);
        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_DEVICE_NAME, bach_name);
        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_IMAGE, R.mipmap.bach1);
        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_DEVICE_INSTANCE, device );
        return scan_list_item;
    }

    /**
     * Same shape as createCycloneSaMap, with the piston label, icon and type.
     */
    private Map createPistonSaMap(BluetoothDevice device){
        Map scan_list_item = new HashMap<>();
        String pist_name = getString(R.string.device_name_pis );

        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_DEVICE_TYPE, ConstantValue.LIST_ID_PISTION_SA);
        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_DEVICE_NAME, pist_name);
        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_IMAGE, R.mipmap.piston1);
        scan_list_item.put(ConstantValue.STRING_SCAN_MAP_DEVICE_INSTANCE, device );
        return scan_list_item;
    }


    /**
     * Devices with a null name or a name of none of the four kinds get no row, so a row's position
     * in list can differ from the device's position in scan_list. Names are matched exactly,
     * including case.
     */
    private void setScanListToListView(){

        // Every device in scan_list is appended again on each call, so calling it twice without
        // clearing lists each device twice.
        for( int i = 0; i < scan_list.size(); i++ ){
            BluetoothDevice device = scan_list.get(i);
            String device_name = device.getName();
            Map list_map;
            if( device_name != null ) {
                // The switch compares with String.equals, so the names must match exactly.
                switch (device_name) {
                    case ConstantValue.DEVICE_NAME_CYCLONE:
                        list_map = createCycloneSaMap(device);
                        break;
                    case ConstantValue.DEVICE_NAME_UFO:
                        list_map = createUfoSaMap(device);
                        break;
                    case ConstantValue.DEVICE_NAME_BACH:
                        list_map = createBuchSaMap(device);
                        break;
                    case ConstantValue.DEVICE_NAME_PISTION:
                        list_map = createPistonSaMap(device);
                        break;
                    default:
                        // Skips list.add, so the device gets no row.
                        continue;
                }
                list.add(list_map);
            }


        }

        // Redraws the list; getView is what records drawn positions for getNumOfScanningDevices.
        simpleAdapter.notifyDataSetChanged();
    }

    /**
     * Dropping scan_list also resets the duplicate check, and the new adapter starts with every
     * tick false and num_of_check_box at 0.
     */
    private void clearVorzeDeviceList(){
        scan_list.clear();
        list.clear();
        simpleAdapter = null;
        // Must run after the clears so the new adapter sees an empty list.
        createListView();
        simpleAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps each row's tick by row position so that selections can be read outside getView.
     */
    class ScanListSimpleAdapter extends SimpleAdapter
    {
        /**
         * One slot per row position. At most MAX_SCAN_LIST positions can exist, because scan_list
         * is capped at MAX_SCAN_LIST and list gets at most one row per scan_list entry.
         */
        final boolean[] list_check_box = new boolean[ConstantValue.MAX_SCAN_LIST];
        /**
         * One past the highest position getView has drawn. It never shrinks and is reset only by
         * making a new adapter.
         */
        int num_of_check_box = 0;
        /**
         * View id of the check box inside each row layout.
         */
        private int id_check_box;
        /**
         * Stores a box's tick under the position in its tag.
         */
        private final CompoundButton.OnCheckedChangeListener keep_check_state = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton box, boolean is_checked)
            {
                // The tag is the Integer position set in getView.
                list_check_box[(Integer) box.getTag()] = is_checked;
            }
        };
        public ScanListSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String from[], int to[], int check_box)
        {
            super(context, data, resource, from, to);
            id_check_box = check_box;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // 最初に親のgetView関数で生成されたビューを取得する(変数viewで定義)
            View view = super.getView(position, convertView, parent);

            Log.d("Vorze", "get view  ");


            //チェックボックスを取得して tag 設定
            Log.d("Vorze", "check box num : "+ num_of_check_box );
            Log.d("Vorze", "check box tag " + position);
            CheckBox checkBox = (CheckBox) view.findViewById( id_check_box);
            // The position tag tells keep_check_state which row the box shows now.
            checkBox.setTag(position);

            Log.d("Vorze", "set check box tag " + checkBox.getTag());

            // A recycled row brings the box of another row, so the box shows this row's own tick.
            checkBox.setChecked(list_check_box[position]);
            // A recycled box already carries this listener, so the setChecked above fires it;
            // because the tag was set first, it writes this row's value back to this row's own
            // slot instead of the old row's slot.
            checkBox.setOnCheckedChangeListener(keep_check_state);

            // Rows are drawn from position 0 on, so this counts the positions seen so far.
            num_of_check_box = Math.max(num_of_check_box, position + 1);

            return view;
        }

        /**
         * The start button's loops stop here, so only ticks on positions already drawn are read.
         */
        public int getNumOfScanningDevices(){

            return num_of_check_box;
        }

        /**
         * position must be below MAX_SCAN_LIST, the array length.
         */
        public boolean getCheckBoxState(int position){
            Log.d("Vorze","get check box state :" + position );
            return  list_check_box[position];
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if( resultCode == RESULT_OK && requestCode == ConstantValue.RESULT_CONTROL_ACTIVITY ){
            if( intent != null ) {
                intent.getIntExtra(ConstantValue.STRING_SCAN_LIST_CONTROL_RETURN_VALUE_KEY, 0);
            }
        }


        if( resultCode == RESULT_OK && requestCode == ConstantValue.RESULT_UPDATE_ACTIVITY ){
            if( intent != null ) {
                intent.getIntExtra(ConstantValue.STRING_SCAN_LIST_UPDATE_RETURN_VALUE_KEY, 0);
            }
        }

    }

}
