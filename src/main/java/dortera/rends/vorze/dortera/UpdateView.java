/*
 * Shows the current versions of two devices and runs a timed update display when the header button
 * or any row button is pressed. createUpdateDialog shows an overlay and disables the header
 * button, menu group 0 and every row button through the adapter. A Timer then posts ticks to the
 * UI-thread handler, lighting five progress labels in turn, and undoes all of it on the sixth
 * tick. The fields updateCount, handler, simpleAdapter and update_menu are shared between the
 * screen setup, the adapter and those ticks. onCreate builds the adapter before filling its list,
 * and the menu must exist before an update starts.
 */
package dortera.rends.vorze.dortera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateView extends AppCompatActivity {

    /**
     * Milliseconds before the first progress tick and between later ticks; both delay and period
     * of scheduleAtFixedRate use it.
     */
    private final int repeatInterval = 800;
    ArrayList<Map<String, Object>> list = new ArrayList<>();
    ListView listView;
    updateSimpleAdapter simpleAdapter;
    private Menu update_menu;
    /**
     * Ticks so far in the running update; set back to 0 when a run finishes, so the next run
     * lights the first label again.
     */
    private int updateCount = 0;
    /**
     * A run ends on the tick that pushes updateCount past this value, which is the sixth tick, one
     * after the fifth label lights.
     */
    private final int FINISH_UPDATE_COUNT = 5;
    /**
     * Created during activity construction on the main thread, so runnables posted to it run where
     * views may be touched, unlike the Timer's own thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        showVorzeLogo();
        // createUpdateList must come first: updateUpdateList calls notifyDataSetChanged on the
        // adapter that createUpdateList creates.
        createUpdateList();
        updateUpdateList();

        TextView date_text = (TextView) findViewById(R.id.id_update_view_update_date);
        // The date is taken in the Tokyo time zone whatever the device zone is; Time counts months
        // from 0 (January is 0), hence the +1 below.
        Time time = new Time("Asia/Tokyo");
        time.setToNow();
        String date = time.year + "年" + (time.month + 1) + "月" + time.monthDay + "日";
        date_text.setText(date);

        Button update_button = (Button) findViewById(R.id.id_update_view_update_button);
        // The header button and every row button lead to the same createUpdateDialog, so any of
        // them starts the same update run.
        update_button.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                createUpdateDialog();
            }
        });

    }

    //オプションメニューを生成.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_update_view, menu);
        // Stored so createUpdateDialog can disable and re-enable menu group 0; an update started
        // before this runs would find update_menu still null.
        update_menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_use) {
            Intent intent = menuAction.getManualPage();
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The from-keys DeviceName, Version and Detail map each list entry onto the three row
     * TextViews, and the last argument names the row button the adapter wires up.
     */
    private void createUpdateList() {
        listView = (ListView) findViewById(R.id.id_scan_list);
        simpleAdapter = new updateSimpleAdapter(this, list,
                R.layout.update_item_list,
                new String[]{"DeviceName", "Version", "Detail"},
                new int[]{R.id.id_update_view_list_device_name, R.id.id_update_view_list_version, R.id.id_update_view_list_detail},
                R.id.id_update_view_list_btn);

        listView.setAdapter(simpleAdapter);

    }

    /**
     * Adds two fixed entries, one per device name, under the same keys the adapter reads, then
     * refreshes the ListView.
     */
    private void updateUpdateList() {
        Map<String, Object> update_list_map1 = new HashMap<>();
        update_list_map1.put("DeviceName", ConstantValue.STRING_DEVICE_NAME_CYCLONE);
        update_list_map1.put("Version", "Ver.1.5.8");
        String detail = "@@@@@@@@@@@@@@@@@@@@@@@@@\n@@@@@@@@@@@@@@@@@@";
        update_list_map1.put("Detail", detail);

        Map<String, Object> update_list_map2 = new HashMap<>();
        update_list_map2.put("DeviceName", ConstantValue.STRING_DEVICE_NAME_UFO);
        update_list_map2.put("Version", "Ver.1.5.8");
        String detail2 = "@@@@@@@@@@@@@@@@@@@@@@@@@\n@@@@@@@@@@@@@@@@@@";
        update_list_map2.put("Detail", detail2);

        list.add(update_list_map1);
        list.add(update_list_map2);

        simpleAdapter.notifyDataSetChanged();

    }


    /**
     * Extends SimpleAdapter so each row's extra button starts an update, and keeps those buttons
     * by position so they can all be toggled at once.
     */
    class updateSimpleAdapter extends SimpleAdapter {
        /**
         * Holds at most 10 buttons, the latest one of each row in the row's slot.
         */
        final Button[] list_button = new Button[10];
        /**
         * One more than the highest position drawn so far; it bounds the enable and disable loops.
         * With the two rows, positions 0 and 1 leave it at 2.
         */
        int num_of_update = 0;
        private int id_button;

        public updateSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int button) {
            super(context, data, resource, from, to);
            id_button = button;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            Button btn = (Button) view.findViewById(id_button);
            // The tag carries the row position on the button itself; the click handler below uses
            // the captured position instead.
            btn.setTag(position);
            //ボタン配列にボタンを一つずつ追加
            list_button[position] = btn;
            num_of_update = Math.max(num_of_update, position + 1);

            //ボタンを押したときのアクション
            btn.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    Log.d("Vorze", "position is " + position);
                    createUpdateDialog();
                }
            });
            return view;
        }

        //アップデート時に押せなくするボタン
        public void disableListButtons() {
            // Covers slots 0 to num_of_update - 1, that is every row drawn so far.
            for (int i = 0; i < num_of_update; i++) {
                list_button[i].setEnabled(false);
            }
        }

        public void enableListButtons() {
            for (int i = 0; i < num_of_update; i++) {
                list_button[i].setEnabled(true);
            }
        }
    }


    private void showVorzeLogo() {
        ActionBar ab = getSupportActionBar();
        //タイトルを非表示
        ab.setDisplayShowTitleEnabled(false);
        //カスタムビューを表示するようにを設定
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        //カスタムビューを設定
        ab.setCustomView(R.layout.action_bar_default_layout);
        // Context.getDrawable exists from API 21, the level after KITKAT_WATCH; older levels fall
        // back to Resources.getDrawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            Drawable background = getApplicationContext().getDrawable(R.drawable.gradation_layout);
            //背景の色変更
            ab.setBackgroundDrawable(background);
        } else {
            Drawable background = getApplicationContext().getResources().getDrawable(R.drawable.gradation_layout);
            //背景の色変更
            ab.setBackgroundDrawable(background);
        }

        // The home icon inside the custom action bar view returns to the scan result screen.
        ImageView home = (ImageView) ab.getCustomView().findViewById(R.id.id_action_bar_home);
        home.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Vorze", "home push");
                Intent intent = new Intent(UpdateView.this, ScanResultView.class);
                // NEW_TASK with CLEAR_TASK starts a fresh task holding only ScanResultView, and
                // the extra value 1 goes both to setResult and to the started activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(ConstantValue.STRING_SCAN_LIST_UPDATE_RETURN_VALUE_KEY, 1);
                setResult(RESULT_OK, intent);
                startActivity(intent);
            }
        });
    }

    /**
     * Locks the screen for one update run and starts the ticks; the Timer callback undoes every
     * lock it sets here.
     */
    private void createUpdateDialog() {
        //アップデートビューの表示
        final RelativeLayout action_update_view = (RelativeLayout) findViewById(R.id.id_action_update_view);
        action_update_view.setVisibility(View.VISIBLE);
        //ボタンを押せなくする
        //更新ボタン
        final Button update_btn = (Button) findViewById(R.id.id_update_view_update_button);
        update_btn.setEnabled(false);
        //オプションメニュー
        update_menu.setGroupEnabled(0, false);
        //リスト内のボタンを押せなくする
        simpleAdapter.disableListButtons();

        // The TimerTask runs on the Timer's background thread, so each tick only posts the real
        // work to handler.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //プログレスの切り替え
                        TextView progress1 = (TextView) action_update_view.findViewById(R.id.id_action_dialog_progress1);
                        TextView progress2 = (TextView) action_update_view.findViewById(R.id.id_action_dialog_progress2);
                        TextView progress3 = (TextView) action_update_view.findViewById(R.id.id_action_dialog_progress3);
                        TextView progress4 = (TextView) action_update_view.findViewById(R.id.id_action_dialog_progress4);
                        TextView progress5 = (TextView) action_update_view.findViewById(R.id.id_action_dialog_progress5);
                        //カウントに合わせて色を変える
                        if (updateCount == 0) progress1.setTextColor(Color.WHITE);
                        else if (updateCount == 1) progress2.setTextColor(Color.WHITE);
                        else if (updateCount == 2) progress3.setTextColor(Color.WHITE);
                        else if (updateCount == 3) progress4.setTextColor(Color.WHITE);
                        else if (updateCount == 4) progress5.setTextColor(Color.WHITE);

                        //カウントアップ
                        updateCount++;

                        //ここでタイマー処理を止める
                        if (updateCount > FINISH_UPDATE_COUNT) {
                            if (timer != null) {
                                updateCount = 0;
                                // Puts every label back to the unlit grey at alpha 187 of 255, so
                                // the next run starts dark.
                                progress1.setTextColor(Color.argb(187, 82, 86, 86));
                                progress2.setTextColor(Color.argb(187, 82, 86, 86));
                                progress3.setTextColor(Color.argb(187, 82, 86, 86));
                                progress4.setTextColor(Color.argb(187, 82, 86, 86));
                                progress5.setTextColor(Color.argb(187, 82, 86, 86));

                                //アップデートのDialogを非表示
                                action_update_view.setVisibility(View.INVISIBLE);
                                //ボタンを再び押せるようにする
                                update_btn.setEnabled(true);
                                simpleAdapter.enableListButtons();
                                update_menu.setGroupEnabled(0, true);
                                // Cancelling stops further ticks; the next press creates a new
                                // Timer.
                                timer.cancel();
                            }
                        }
                    }
                });
            }
        };
        //タイマー設定
        timer.scheduleAtFixedRate(timerTask, repeatInterval, repeatInterval);
    }

    /**
     * Turns only the first progress label white, in the activity's own view tree.
     */
    private void initActionUpdateView(){
        TextView progress1 = (TextView) findViewById(R.id.id_action_dialog_progress1);
        progress1.setTextColor(Color.WHITE);
    }


}
