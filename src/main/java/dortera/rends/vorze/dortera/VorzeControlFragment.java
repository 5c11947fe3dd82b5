/*
 * Controls one device from a single page: buttons step a power level and cycle a vibration
 * pattern, and a held stop button turns on the device's stop pattern. A row of meter images
 * mirrors the power level, tinted with the current pattern's colour. setDeviceDatas must be called
 * before the view is built, because setup reads the device type and every listener calls the
 * device. The level fields live on the fragment, so setupMeterView redraws them whenever the view
 * is rebuilt. The frame animations use page_number and max_page to show side frames only where
 * another page lies in that direction.
 */
package dortera.rends.vorze.dortera;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class VorzeControlFragment extends Fragment {

    private ControllerView controllerView;
    /**
     * One image per power step; while image i is visible the power index is above i.
     */
    private ImageView[] image_meter = new ImageView[ConstantValue.MAX_POWER_INDEX];
    private Button speed_up_btn;
    private Button speed_down_btn;
    private Button pattern_up_btn;
    private Button pattern_down_btn;
    private Button pattern_stop_btn;
    private ImageView stop_img;
    private View view;
    /**
     * Pattern index runs 0 to MAX_PATTERN_INDEX - 1 and wraps in both directions.
     */
    private int index_of_pattern = 0;
    /**
     * Power index starts at 0, meaning every meter is hidden.
     */
    private int index_of_power = 0;
    private int device_type = 0;
    /**
     * The three device IDs are distinct bit values compared exactly against device_type.
     */
    private final int CYCLONE_DEVICE_ID = 0x01;
    private final int UFO_DEVICE_ID = 0x02;
    private final int PISTON_DEVICE_ID = 0x04;
    private String device_name = "";
    private TextView device_name_label;
    private ImageView device_image;
    private int page_number = 0;
    private int max_page = 0;
    /**
     * Lets the first-page frame flash run once per fragment instance, even if onCreateView is
     * called again.
     */
    private boolean is_first_create = true;
    private VorzeDevice device;

    //=====================================
    // コンストラクター
    //=====================================

    public VorzeControlFragment() {
    }


    //=====================================
    // セッター
    //=====================================

    public void setDeviceDatas(int type, int page, int number_of_page, VorzeDevice vorzeDevice) {
        // Only stores values; the views read them later in onCreateView and the frame animations.
        device_type = type;
        page_number = page;
        max_page = number_of_page;
        device = vorzeDevice;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    private void setDeviceImage() {


        // A type matching none of the three IDs leaves device_name empty and the layout's own
        // image in place.
        if (device_type == CYCLONE_DEVICE_ID) {
            device_name = getString(R.string.device_name_cyc);
            //デバイス画像のリソースを設定
            Drawable drawable;
            // Context.getDrawable needs API 21 (LOLLIPOP); older levels use Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) drawable = getActivity().getApplicationContext().getDrawable(R.mipmap.cyclone2);
            else drawable = getResources().getDrawable(R.mipmap.cyclone2);
            device_image.setImageDrawable(drawable);
        } else if (device_type == UFO_DEVICE_ID) {
            device_name = getString(R.string.device_name_ufo);
            Drawable drawable;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) drawable = getActivity().getApplicationContext().getDrawable(R.mipmap.ufo2);
            else drawable = getResources().getDrawable(R.mipmap.ufo2);
            device_image.setImageDrawable(drawable);
        } else if (device_type == PISTON_DEVICE_ID) {
            device_name = getString(R.string.device_name_pis);
            Drawable drawable;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) drawable = getActivity().getApplicationContext().getDrawable(R.mipmap.piston2);
            else drawable = getResources().getDrawable(R.mipmap.piston2);
            device_image.setImageDrawable(drawable);
        }
    }

    private void setupUiPart() {
        speed_up_btn = (Button) view.findViewById(R.id.id_control_view_speed_up_btn);
        speed_down_btn = (Button) view.findViewById(R.id.id_control_view_speed_down_btn);
        pattern_up_btn = (Button) view.findViewById(R.id.id_control_view_pattern_up_btn);
        pattern_down_btn = (Button) view.findViewById(R.id.id_control_view_pattern_down_btn);
        pattern_stop_btn = (Button) view.findViewById(R.id.id_control_view_stop);

        //パワーメーターのイメージビューを格納
        image_meter[0] = (ImageView) view.findViewById(R.id.id_controller_meter1);
        image_meter[1] = (ImageView) view.findViewById(R.id.id_controller_meter2);
        image_meter[2] = (ImageView) view.findViewById(R.id.id_controller_meter3);
        image_meter[3] = (ImageView) view.findViewById(R.id.id_controller_meter4);
        image_meter[4] = (ImageView) view.findViewById(R.id.id_controller_meter5);
        image_meter[5] = (ImageView) view.findViewById(R.id.id_controller_meter6);
        image_meter[6] = (ImageView) view.findViewById(R.id.id_controller_meter7);

        //Stopロゴ
        stop_img = (ImageView) view.findViewById(R.id.id_vorze_stop_btn);
        stop_img.setVisibility(View.INVISIBLE);

        //デバイスイメージ
        device_image = (ImageView) view.findViewById(R.id.id_control_view_device_img);
        // Must follow the device_image lookup, which it draws into, and precede the label text,
        // since it sets device_name.
        setDeviceImage();

        //デバイス名のラベル
        device_name_label = (TextView) view.findViewById(R.id.id_control_view_device_name);
        device_name_label.setText(device_name);

    }

    private void setSpeedUpBtnAction() {
        speed_up_btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top level is the last index of MOTOR_POWER_TABLE; each press raises it by
                // one, so from 0 a press shows image_meter[0] and sends power 1.
                if (index_of_power < ConstantValue.MOTOR_POWER_TABLE.length - 1) {
                    //一つ上げる
                    if (index_of_power < ConstantValue.MAX_POWER_INDEX) image_meter[index_of_power].setVisibility(View.VISIBLE);
                    index_of_power++;
                    device.changePower(index_of_power);
                    //指定されたパターンでメーターの色を変える
                    for(int i = 0;i < ConstantValue.MAX_POWER_INDEX;i++){
                        image_meter[i].setColorFilter(ConstantValue.PATTERN_METER_COLOR_ID[index_of_pattern]);
                    }
                }
            }
        });
    }

    private void setSpeedDownBtnAction() {
        speed_down_btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index_of_power > 0) {
                    index_of_power--;
                    // Hides the image for the level just left: going from 3 to 2 hides
                    // image_meter[2], leaving images 0 and 1 visible.
                    image_meter[index_of_power].setVisibility(View.INVISIBLE);
                    device.changePower(index_of_power);
                    //指定されたパターンでメーターの色を変える
                    for(int i = 0;i < ConstantValue.MAX_POWER_INDEX;i++){
                        image_meter[i].setColorFilter(ConstantValue.PATTERN_METER_COLOR_ID[index_of_pattern]);
                    }
                }
            }
        });
    }

    private void setPatternUpBtnAction() {
        pattern_up_btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps past the last pattern back to 0: with MAX_PATTERN_INDEX of 5, index 4 goes
                // to 0.
                index_of_pattern = (index_of_pattern + 1) % ConstantValue.MAX_PATTERN_INDEX;
                device.changePattern(index_of_pattern);
                // Only the visible meters, 0 to index_of_power - 1, get the new colour here.
                for(int i = 0;i < index_of_power;i++){
                    image_meter[i].setColorFilter(ConstantValue.PATTERN_METER_COLOR_ID[index_of_pattern]);
                }
            }
        });
    }

    private void setPatternDownBtnAction() {
        pattern_down_btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going below 0 wraps to the last pattern, MAX_PATTERN_INDEX - 1.
                if (index_of_pattern <= 0) index_of_pattern = ConstantValue.MAX_PATTERN_INDEX - 1;
                else index_of_pattern--;
                device.changePattern(index_of_pattern);
                for(int i = 0;i < index_of_power;i++){
                    image_meter[i].setColorFilter(ConstantValue.PATTERN_METER_COLOR_ID[index_of_pattern]);
                }
            }
        });
    }

    private void setPatternStopBtnAction() {
        pattern_stop_btn.setOnTouchListener(new Button.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The stop pattern stays on only while the finger is down; UP and CANCEL both end
                // it, so a drag off the button still releases it.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        device.setStopPattern(true);
                        stop_img.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        device.setStopPattern(false);
                        stop_img.setVisibility(View.INVISIBLE);
                        break;
                }
                // Returning false leaves the touch unconsumed, so the button still handles it
                // itself.
                return false;
            }
        });
    }

    private void setupMeterView() {
        // Rebuilds the meters from the stored levels after the view is recreated, matching what
        // the button handlers had shown.
        for (int i = 0; i < index_of_power; i++) {
            image_meter[i].setVisibility(View.VISIBLE);
            image_meter[i].setColorFilter(ConstantValue.PATTERN_METER_COLOR_ID[index_of_pattern]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout parameters are not applied
        // against the container.
        view = inflater.inflate(R.layout.activity_controller, null);
        setupUiPart();
        //この順序じゃなくても大丈夫だけどね
        setSpeedUpBtnAction();
        setSpeedDownBtnAction();
        setPatternUpBtnAction();
        setPatternDownBtnAction();
        setPatternStopBtnAction();
        setupMeterView();
        this.setHasOptionsMenu(true);

        //最初の時だけ実行
        if (page_number == 0 && is_first_create) {
            is_first_create = false;
            pageChangeAnimation(0);
        }
        return view;
    }

    public void appearFrame(){
        TextView frame = (TextView) view.findViewById(R.id.id_control_view_frame);
        frame.setAlpha(1.0f);
    }

    public void eraseLeftRightFrame(){
        TextView frame_left = (TextView) view.findViewById(R.id.id_control_view_frame_left);
        TextView frame_right = (TextView) view.findViewById(R.id.id_control_view_frame_right);
        frame_left.setAlpha(0.0f);
        frame_right.setAlpha(0.0f);
    }

    /**
     * Flashes the centre frame (full alpha, then a fade to 0 over 500 ms after 100 ms) and resets
     * the side frames before fading the needed ones in.
     */
    public void pageChangeAnimation(int position) {
        //枠線
        final TextView frame = (TextView) view.findViewById(R.id.id_control_view_frame);
        frame.setAlpha(1.0f);

        ObjectAnimator animation = ObjectAnimator.ofFloat(frame, "alpha", 0f);
        animation.setStartDelay(100);
        animation.setDuration(500);
        animation.start();

        //左右の枠線を削除
        final TextView frame_left = (TextView) view.findViewById(R.id.id_control_view_frame_left);
        frame_left.setAlpha(0.0f);
        final TextView frame_right = (TextView) view.findViewById(R.id.id_control_view_frame_right);
        frame_right.setAlpha(0.0f);
        // Side frames mark neighbouring pages: with max_page 3, position 0 shows only the right
        // frame, 1 shows both, and 2 shows only the left; a single page shows neither.
        if (position != 0) {
            ObjectAnimator animator_left = ObjectAnimator.ofFloat(frame_left, "alpha", 1f);
            animator_left.setStartDelay(100);
            animator_left.setDuration(500);
            animator_left.start();
        }
        if (position != max_page - 1) {
            ObjectAnimator animator_right = ObjectAnimator.ofFloat(frame_right, "alpha", 1f);
            animator_right.setStartDelay(100);
            animator_right.setDuration(500);
            animator_right.start();
        }
    }

    /**
     * Same side-frame logic as pageChangeAnimation, without flashing the centre frame.
     */
    public void animateBothSideFrame(int position){
        //左右の枠線を削除
        final TextView frame_left = (TextView) view.findViewById(R.id.id_control_view_frame_left);
        frame_left.setAlpha(0.0f);
        final TextView frame_right = (TextView) view.findViewById(R.id.id_control_view_frame_right);
        frame_right.setAlpha(0.0f);
        if (position != 0) {
            ObjectAnimator animator_left = ObjectAnimator.ofFloat(frame_left, "alpha", 1f);
            animator_left.setStartDelay(100);
            animator_left.setDuration(500);
            animator_left.start();
        }
        if (position != max_page - 1) {
            ObjectAnimator animator_right = ObjectAnimator.ofFloat(frame_right, "alpha", 1f);
            animator_right.setStartDelay(100);
            animator_right.setDuration(500);
            animator_right.start();
        }
    }

}
