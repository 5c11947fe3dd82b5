/*
 * Runs one page of a paged remote-control screen for a connected device, with six fixed power
 * buttons, a vertical touch meter for continuous power, six pattern buttons and a start/stop
 * toggle. onCreateView inflates the layout, binds every listener, then restores buttons, artwork
 * and the meter fill from fields that outlive the view. Both power buttons and meter drags resize
 * bach_power_img as a bar growing up from the bottom of the touch region, and send levels to the
 * device object. While is_playing is false, lifting the finger sends level 0; while it is true,
 * the last level keeps running. setDeviceDatas must run before any touch reaches a listener, since
 * each listener calls device directly.
 */
package dortera.rends.vorze.dortera;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class BuchControllerFragment extends Fragment
{
    /**
     * Power buttons 1 to 6 map to SPEED_BTN_INDEX1..6 (0..5), and to device power levels 2..7.
     */
    private ImageButton power_btn1,power_btn2,power_btn3,power_btn4,power_btn5,power_btn6;
    private ImageButton pattern_btn1,pattern_btn2,pattern_btn3,pattern_btn4,pattern_btn5,pattern_btn6;
    private ImageButton start_stop_btn;
    private ImageView bach_power_img;
    private ImageView bach_meter_img;
    private ControllerView controllerView;
    private TextView bach_touch_region;

    /**
     * Values kept in speed_btn_index to record which power button is selected. initBtnView and
     * setPowerBtnColorFilter switch on them.
     */
    private final int SPEED_BTN_INDEX1 = 0;
    private final int SPEED_BTN_INDEX2 = 1;
    private final int SPEED_BTN_INDEX3 = 2;
    private final int SPEED_BTN_INDEX4 = 3;
    private final int SPEED_BTN_INDEX5 = 4;
    private final int SPEED_BTN_INDEX6 = 5;

    private View view;
    final Handler handler = new Handler();

    /**
     * One tint per pattern, indexed by pattern_index (0..5). It colours the selected power button
     * and the start/stop button, so every pattern_index value must stay inside this array.
     */
    private final int[] BACH_POWER_COLOR_ID = {Color.rgb(19,84,75),
            Color.rgb(0,151,167),
            Color.rgb(94,53,177),
            Color.rgb(183, 28, 28),
            Color.rgb(13,71,161),
            Color.rgb(245,0,87) };

    /**
     * Sentinel outside 0..5 meaning no power button is selected. It matches no case in
     * setPowerBtnColorFilter or initBtnView, so those leave the buttons cleared.
     */
    private final int SPEED_BTN_NOT_PUSH = 255;

    private VorzeDevice device;

    private int device_type=0;
    private String device_name="";
    /**
     * Only page 0 plays the entry frame animation in onCreateView.
     */
    private int page_number=0;
    /**
     * Page count. pageChangeAnimation and animateBothSideFrame treat position max_page-1 as the
     * last page and show no right frame there.
     */
    private int max_page=0;

    /**
     * Cleared after the first entry animation, so recreating the view of the same fragment
     * instance does not replay it.
     */
    private boolean is_first_create = true;
    /**
     * Latch mode toggled by start/stop. While true, ACTION_UP (and ACTION_CANCEL on the meter)
     * leave the bar and device level as they are.
     */
    private boolean is_playing = false;

    // meter
    private float region_size_y = 0f;
    /**
     * Top of the touch region minus METER_BOTTOM_OFFSET. The layout listener refreshes it on every
     * layout pass.
     */
    private float region_start_position_y=0f;
    private int touch_region_max_size=0;

    private int pattern_index = 0;
    /**
     * True after a power button press and false after any meter touch. It decides whether a
     * pattern change recolours a power button.
     */
    private boolean is_strong_btn_color_filter=false;
    private int speed_btn_index = SPEED_BTN_NOT_PUSH;

    /**
     * The bar's last top offset and height. They are kept in fields so that initMeter can rebuild
     * the bar after onCreateView inflates a fresh view.
     */
    private float meter_y_position = 0f;
    private int meter_height = 0;

    /**
     * The last region height used to draw the bar. onCreateView zeroes region_size_y, so initMeter
     * falls back to this value until the layout listener measures again.
     */
    private float reg_region_size_y = 0f;

    /**
     * Pixel trim: the region's recorded top is shifted by this amount, and the bar stops this far
     * short of full height when the finger goes above the region.
     */
    private final int METER_BOTTOM_OFFSET = 3;

    /**
     * Stores page and device data in fields. It must run before onCreateView and before any touch,
     * because the listeners and the frame animations read these fields without checks.
     */
    public void setDeviceDatas(int device_type_data, int page, int page_length, VorzeDevice dev )
    {
        device_type = device_type_data;
        page_number = page;
        max_page = page_length;
        device = dev;
    }

    /**
     * Recolours the held power button after a pattern change. It does nothing after meter input or
     * when no button is held (SPEED_BTN_NOT_PUSH).
     */
    void setPowerBtnColorFilter()
    {
        if( is_strong_btn_color_filter )
        {
            // Pattern listeners assign pattern_index before calling here, so the held button takes
            // the new pattern's colour.
            switch( speed_btn_index )
            {
                case SPEED_BTN_INDEX1: power_btn1.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]); break;
                case SPEED_BTN_INDEX2: power_btn2.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]); break;
                case SPEED_BTN_INDEX3: power_btn3.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]); break;
                case SPEED_BTN_INDEX4: power_btn4.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]); break;
                case SPEED_BTN_INDEX5: power_btn5.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]); break;
                case SPEED_BTN_INDEX6: power_btn6.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]); break;
            }
        }
    }

    @Override
    public void onCreate(Bundle saveInstanceState)
    {
        super.onCreate(saveInstanceState);
    }

    /**
     * Clears the activated state and tint on all six power buttons, so at most one appears
     * selected after a caller lights a new one. It does not change speed_btn_index; callers set
     * that themselves.
     */
    private void resetPowerButton()
    {
        power_btn1.setActivated(false); power_btn2.setActivated(false);
        power_btn3.setActivated(false); power_btn4.setActivated(false);
        power_btn5.setActivated(false); power_btn6.setActivated(false);

        power_btn1.setColorFilter(null); power_btn2.setColorFilter(null);
        power_btn3.setColorFilter(null); power_btn4.setColorFilter(null);
        power_btn5.setColorFilter(null); power_btn6.setColorFilter(null);
    }

    /**
     * y is the bar's top offset inside the region; height becomes region_size_y - y. Example: with
     * a region of 600 and y = 500, the height is 100 and the bar sits at 500, filling the bottom
     * sixth. Passing region_size_y empties the bar.
     */
    private void setPowerImagePosition(float y)
    {
        float start_y = region_start_position_y+y;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bach_power_img.getLayoutParams();
        layoutParams.height = (int)(region_size_y-y);
        bach_power_img.setLayoutParams(layoutParams);

        // Reading the height back from the layout params gives the int-truncated value, so the top
        // offset matches the drawn pixel height.
        float move_y = region_size_y - bach_power_img.getLayoutParams().height;
        // Records the region height so initMeter can redraw the bar after the view is rebuilt.
        reg_region_size_y = region_size_y;
        bach_power_img.setY(move_y);

        meter_y_position = move_y;
        meter_height = layoutParams.height;
    }

    /**
     * Turns a wanted fill height into the top offset that setPowerImagePosition expects. Both
     * subtract from region_size_y, so the pair yields the fill height again: 100 becomes offset
     * 500 in a 600 region, which gives height 100.
     */
    float calcPowerImageHeight( float y )
    {
        return region_size_y - y;
    }

    /**
     * Looks up every view in the freshly inflated layout. Activated on start/stop is the look for
     * the stopped state, and initBtnView later corrects it from is_playing.
     */
    private void setupUiParts()
    {
        power_btn1 = (ImageButton)view.findViewById(R.id.id_buch_power1_btn);
        power_btn2 = (ImageButton)view.findViewById(R.id.id_buch_power2_btn);
        power_btn3 = (ImageButton)view.findViewById(R.id.id_buch_power3_btn);
        power_btn4 = (ImageButton)view.findViewById(R.id.id_buch_power4_btn);
        power_btn5 = (ImageButton)view.findViewById(R.id.id_buch_power5_btn);
        power_btn6 = (ImageButton)view.findViewById(R.id.id_buch_power6_btn);

        pattern_btn1 = (ImageButton)view.findViewById(R.id.id_buch_pattern1_btn);
        pattern_btn2 = (ImageButton)view.findViewById(R.id.id_buch_pattern2_btn);
        pattern_btn3 = (ImageButton)view.findViewById(R.id.id_buch_pattern3_btn);
        pattern_btn4 = (ImageButton)view.findViewById(R.id.id_buch_pattern4_btn);
        pattern_btn5 = (ImageButton)view.findViewById(R.id.id_buch_pattern5_btn);
        pattern_btn6 = (ImageButton)view.findViewById(R.id.id_buch_pattern6_btn);

        start_stop_btn = (ImageButton)view.findViewById(R.id.id_bach_start_stop_button);
        bach_power_img  = (ImageView)view.findViewById(R.id.id_bach_touch_img);
        bach_meter_img  = (ImageView)view.findViewById(R.id.id_bach_meter_img);

        bach_touch_region = (TextView)view.findViewById(R.id.id_bach_touch_region);

        start_stop_btn.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
        start_stop_btn.setActivated(true);

        // Starts the bar at zero height. initMeter runs later in onCreateView and restores
        // meter_height, so that call must stay after this one.
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) bach_power_img.getLayoutParams();
        layout.height = 0;
        bach_power_img.setLayoutParams(layout);
        bach_power_img.setY(meter_y_position);
    }

    /**
     * Press selects button 1 alone, tints it, sets power-button mode, fills the bar to one sixth
     * of the region and sends level 2. Release, when not playing, clears the selection, sends 0
     * and empties the bar. When playing, release changes nothing, so the level latches.
     */
    private void setPowerBtn1Action()
    {
        power_btn1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        speed_btn_index = SPEED_BTN_INDEX1;
                        resetPowerButton();
                        power_btn1.setActivated(true);
                        power_btn1.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
                        is_strong_btn_color_filter = true;
                        setPowerImagePosition(calcPowerImageHeight(region_size_y / 6f));
                        // Power buttons send levels 2 to 7 in order; 0 stops output.
                        device.changePower(2);
                        break;
                    case MotionEvent.ACTION_UP:
                        if( !is_playing )
                        {
                            speed_btn_index = SPEED_BTN_NOT_PUSH;
                            power_btn1.setColorFilter(null);
                            power_btn1.setActivated(false);
                            device.changePower(0);
                            setPowerImagePosition(region_size_y);
                        }
                        break;
                }
                // Consuming every event makes sure this view receives the matching ACTION_UP.
                return true;
            }
        });
    }

    /**
     * Same flow as button 1, with a one-third fill and level 3.
     */
    private void setPowerBtn2Action()
    {
        power_btn2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        speed_btn_index = SPEED_BTN_INDEX2;
                        resetPowerButton();
                        setPowerImagePosition(calcPowerImageHeight(region_size_y / 3f));
                        power_btn2.setActivated(true);
                        power_btn2.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
                        is_strong_btn_color_filter = true;
                        device.changePower(3);
                        break;
                    case MotionEvent.ACTION_UP:
                        if( !is_playing )
                        {
                            speed_btn_index = SPEED_BTN_NOT_PUSH;
                            power_btn2.setColorFilter(null);
                            power_btn2.setActivated(false);
                            device.changePower(0);
                            setPowerImagePosition(region_size_y);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Same flow as button 1, with a half fill and level 4.
     */
    private void setPowerBtn3Action()
    {
        power_btn3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        speed_btn_index = SPEED_BTN_INDEX3;
                        resetPowerButton();
                        power_btn3.setActivated(true);
                        power_btn3.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
                        is_strong_btn_color_filter = true;
                        setPowerImagePosition(calcPowerImageHeight(region_size_y / 2f));
                        device.changePower(4);
                        break;
                    case MotionEvent.ACTION_UP:
                        if( !is_playing )
                        {
                            speed_btn_index = SPEED_BTN_NOT_PUSH;
                            power_btn3.setColorFilter(null);
                            power_btn3.setActivated(false);
                            device.changePower(0);
                            setPowerImagePosition(region_size_y);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Same flow as button 1, with a two-thirds fill and level 5.
     */
    private void setPowerBtn4Action()
    {
        power_btn4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        speed_btn_index = SPEED_BTN_INDEX4;
                        resetPowerButton();
                        power_btn4.setActivated(true);
                        power_btn4.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
                        is_strong_btn_color_filter = true;
                        setPowerImagePosition(calcPowerImageHeight((region_size_y * 2f) / 3f));
                        device.changePower(5);
                        break;
                    case MotionEvent.ACTION_UP:
                        if( !is_playing ) {
                            speed_btn_index = SPEED_BTN_NOT_PUSH;
                            power_btn4.setColorFilter(null);
                            power_btn4.setActivated(false);
                            device.changePower(0);
                            setPowerImagePosition(region_size_y);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Same flow as button 1, with a five-sixths fill and level 6.
     */
    private void setPowerBtn5Action()
    {
        power_btn5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        speed_btn_index = SPEED_BTN_INDEX5;
                        resetPowerButton();
                        power_btn5.setActivated(true);
                        power_btn5.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
                        is_strong_btn_color_filter = true;
                        setPowerImagePosition(calcPowerImageHeight((region_size_y * 5f) / 6f));
                        device.changePower(6);
                        break;
                    case MotionEvent.ACTION_UP:
                        if( !is_playing ) {
                            speed_btn_index = SPEED_BTN_NOT_PUSH;
                            power_btn5.setColorFilter(null);
                            power_btn5.setActivated(false);
                            device.changePower(0);
                            setPowerImagePosition(region_size_y);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Same flow as button 1, with level 7 and a fill of region_size_y - 5 (nearly full): a 600
     * region gives height 595 at offset 5.
     */
    private void setPowerBtn6Action()
    {
        power_btn6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        speed_btn_index = SPEED_BTN_INDEX6;
                        resetPowerButton();
                        power_btn6.setActivated(true);
                        power_btn6.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
                        is_strong_btn_color_filter = true;
                        setPowerImagePosition(calcPowerImageHeight( region_size_y-5f ));
                        device.changePower(7);
                        break;
                    case MotionEvent.ACTION_UP:
                        if( !is_playing ) {
                            speed_btn_index = SPEED_BTN_NOT_PUSH;
                            power_btn6.setColorFilter(null);
                            power_btn6.setActivated(false);
                            device.changePower(0);
                            setPowerImagePosition(region_size_y);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Toggles latch mode. Stopping clears the selection, empties the bar, sets the stopped look
     * and sends level 0. Starting only flips the flag and the look and sends nothing; the latch
     * takes effect on the next release.
     */
    private void setStartStopBtnAction()
    {
        start_stop_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_playing)
                {
                    is_playing = false;
                    speed_btn_index = SPEED_BTN_NOT_PUSH;
                    resetPowerButton();
                    setPowerImagePosition(region_size_y);
                    start_stop_btn.setActivated(true);
                    device.changePower(0);
                }
                else
                {
                    is_playing = true;
                    start_stop_btn.setActivated(false);
                }
            }
        });
    }

    private void setMeterRegionTouchAction()
    {
        ViewTreeObserver viewTreeObserver = bach_touch_region.getViewTreeObserver();
        // The listener stays registered, so every layout pass refreshes the region height and top
        // that the bar and the level scale depend on.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                region_size_y = bach_touch_region.getHeight();
                region_start_position_y = bach_touch_region.getY() - METER_BOTTOM_OFFSET;
            }
        });

        bach_touch_region.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        resetPowerButton(); // for color
                        speed_btn_index = SPEED_BTN_NOT_PUSH;
                        // No power button is held now, so pattern changes must not recolour one.
                        is_strong_btn_color_filter = false;
                        // fall through to move handling
                    case MotionEvent.ACTION_MOVE:
                        // A touch may arrive before the first layout callback (region_size_y is
                        // reset in onCreateView). The region's current height is used in that
                        // case.
                        if (region_size_y == 0f)
                        {
                            region_size_y = bach_touch_region.getHeight();
                        }

                        // "0 < y < heightの間は指に追従"
                        if (motionEvent.getY() > 0f && motionEvent.getY() < region_size_y)
                        {
                            // The bar follows the finger: height = region - y, capped at region -
                            // 8. Example with a 600 region: y = 100 gives height 500 at top 100; y
                            // = 4 gives 596, capped to 592 at top 8.
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)bach_power_img.getLayoutParams();
                            layoutParams.height = (int)(region_size_y - motionEvent.getY());
                            if( layoutParams.height >= (region_size_y-8f) )
                            {
                                layoutParams.height = (int)region_size_y - 8;
                            }
                            bach_power_img.setLayoutParams(layoutParams);
                            float move_y = region_size_y - bach_power_img.getLayoutParams().height;
                            Log.d("meter", "y pos : " + move_y + " h is :" + bach_power_img.getLayoutParams().height );
                            bach_power_img.setY(move_y);
                            meter_y_position = move_y;
                            meter_height = layoutParams.height;
                            reg_region_size_y = region_size_y;

                            // The level comes from the finger, not from the capped bar. y = 150 in
                            // 600 gives (600-150)/600 = 0.75, so level 75. Because y lies strictly
                            // between 0 and the height, truncation keeps the level within 0..99.
                            float calc_val = (region_size_y - motionEvent.getY()) / region_size_y;
                            int power_level = (int)(calc_val*100f);
                            Log.d("Vorze","power level request : " + power_level + " calc  : " + calc_val );
                            device.changeDirectBachPower(power_level);
                        }

                        // The finger is at or below the region bottom: the bar empties, but no
                        // level is sent here, so the device keeps the last in-range level until
                        // release.
                        if( motionEvent.getY() >= region_size_y )
                        {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)bach_power_img.getLayoutParams();
                            layoutParams.height = 0;
                            bach_power_img.setLayoutParams(layoutParams);
                            bach_power_img.setY(0f);
                            meter_y_position = 0f;
                            meter_height = 0;
                        }

                        // The finger is at or above the region top: the bar shows nearly full
                        // (region - 3). No level is sent, so the last in-range level stays.
                        if( motionEvent.getY() <= 0)
                        {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)bach_power_img.getLayoutParams();
                            layoutParams.height = ((int)region_size_y-METER_BOTTOM_OFFSET);
                            bach_power_img.setLayoutParams(layoutParams);
                            float y = region_size_y - bach_power_img.getLayoutParams().height;
                            bach_power_img.setY(y);
                            meter_y_position = y;
                            meter_height = layoutParams.height;
                        }
                        break;

                    // When not playing, lifting the finger, or the pager taking the gesture over,
                    // empties the meter and sends level 0. When playing, the last level stays.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if( !is_playing )
                        {
                            // A zero-height bar at offset 0; initMeter later rebuilds from these
                            // zeros.
                            FrameLayout.LayoutParams back_layout = (FrameLayout.LayoutParams)bach_power_img.getLayoutParams();
                            back_layout.height = 0;
                            bach_power_img.setLayoutParams(back_layout);
                            bach_power_img.setY( 0f );
                            meter_y_position = 0f;
                            meter_height = 0;
                            device.changePower(0);
                        }
                        break;
                }
                // Returning true keeps MOVE, UP and CANCEL events coming to this view.
                return true;
            }
        });
    }

    /**
     * Each pattern button sets pattern_index first, so the recolour and the start/stop tint use
     * the new colour. It then sends the pattern number equal to the index and swaps the bar and
     * meter artwork. Buttons 1 to 6 use indexes 0 to 5.
     */
    private void setPatternBtn1Action()
    {
        pattern_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pattern_index = 0;
                setPowerBtnColorFilter();
                device.changePattern(0);
                bach_power_img.setImageResource(R.mipmap.buch_background);
                bach_meter_img.setImageResource(R.mipmap.buch_meter);
                start_stop_btn.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
            }
        });
    }

    /**
     * Pattern index 1, with the pattern2 artwork.
     */
    private void setPatternBtn2Action()
    {
        pattern_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pattern_index = 1;
                setPowerBtnColorFilter();
                device.changePattern(1);
                bach_power_img.setImageResource(R.mipmap.buch_background_pattern2);
                bach_meter_img.setImageResource(R.mipmap.buch_meter_pattern2);
                start_stop_btn.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
            }
        });
    }

    /**
     * Pattern index 2, with the pattern3 artwork.
     */
    private void setPatternBtn3Action()
    {
        pattern_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pattern_index = 2;
                setPowerBtnColorFilter();
                device.changePattern(2);
                bach_power_img.setImageResource(R.mipmap.buch_background_pattern3);
                bach_meter_img.setImageResource(R.mipmap.buch_meter_pattern3);
                start_stop_btn.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
            }
        });
    }

    /**
     * Pattern index 3, with the pattern4 artwork.
     */
    private void setPatternBtn4Action()
    {
        pattern_btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pattern_index = 3;
                setPowerBtnColorFilter();
                device.changePattern(3);
                bach_power_img.setImageResource(R.mipmap.buch_background_pattern4);
                bach_meter_img.setImageResource(R.mipmap.buch_meter_pattern4);
                start_stop_btn.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
            }
        });
    }

    /**
     * Pattern index 4, with the pattern5 artwork.
     */
    private void setPatternBtn5Action()
    {
        pattern_btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pattern_index = 4;
                setPowerBtnColorFilter();
                device.changePattern(4);
                bach_power_img.setImageResource(R.mipmap.buch_background_pattern5);
                bach_meter_img.setImageResource(R.mipmap.buch_meter_pattern5);
                start_stop_btn.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
            }
        });
    }

    /**
     * Pattern index 5, with the pattern6 artwork.
     */
    private void setPatternBtn6Action()
    {
        pattern_btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pattern_index = 5;
                setPowerBtnColorFilter();
                device.changePattern(5);
                bach_power_img.setImageResource(R.mipmap.buch_background_pattern6);
                bach_meter_img.setImageResource(R.mipmap.buch_meter_pattern6);
                start_stop_btn.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
            }
        });
    }

    /**
     * Rebuilds the button looks from saved state after a new view is inflated. Only the saved
     * button is lit, in the current pattern colour; with the sentinel, all six are cleared.
     */
    private void initBtnView()
    {
        if( speed_btn_index == SPEED_BTN_NOT_PUSH )
        {
            resetPowerButton();
        }
        else if( speed_btn_index == SPEED_BTN_INDEX1 )
        {
            power_btn1.setActivated(true);
            power_btn1.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
        }
        else if( speed_btn_index == SPEED_BTN_INDEX2 )
        {
            power_btn2.setActivated(true);
            power_btn2.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
        }
        else if( speed_btn_index == SPEED_BTN_INDEX3 )
        {
            power_btn3.setActivated(true);
            power_btn3.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
        }
        else if( speed_btn_index == SPEED_BTN_INDEX4 )
        {
            power_btn4.setActivated(true);
            power_btn4.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
        }
        else if( speed_btn_index == SPEED_BTN_INDEX5 )
        {
            power_btn5.setActivated(true);
            power_btn5.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
        }
        else if( speed_btn_index == SPEED_BTN_INDEX6 )
        {
            power_btn6.setActivated(true);
            power_btn6.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
        }

        // Activated means the stopped look, matching setupUiParts and the start/stop listener.
        if( is_playing )
        {
            start_stop_btn.setActivated(false);
        }
        else
        {
            start_stop_btn.setActivated(true);
        }
    }

    /**
     * Reapplies the artwork and start/stop tint for the saved pattern, with the same
     * index-to-drawable mapping as the pattern listeners. Listeners only ever store 0..5, so one
     * branch always matches.
     */
    private void initBackView()
    {
        if( pattern_index == 0 )
        {
            bach_power_img.setImageResource(R.mipmap.buch_background);
            bach_meter_img.setImageResource(R.mipmap.buch_meter);
            start_stop_btn.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
        }
        else if( pattern_index == 1 )
        {
            bach_power_img.setImageResource(R.mipmap.buch_background_pattern2);
            bach_meter_img.setImageResource(R.mipmap.buch_meter_pattern2);
            start_stop_btn.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
        }
        else if( pattern_index == 2 )
        {
            bach_power_img.setImageResource(R.mipmap.buch_background_pattern3);
            bach_meter_img.setImageResource(R.mipmap.buch_meter_pattern3);
            start_stop_btn.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
        }
        else if( pattern_index == 3 )
        {
            bach_power_img.setImageResource(R.mipmap.buch_background_pattern4);
            bach_meter_img.setImageResource(R.mipmap.buch_meter_pattern4);
            start_stop_btn.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
        }
        else if( pattern_index == 4 )
        {
            bach_power_img.setImageResource(R.mipmap.buch_background_pattern5);
            bach_meter_img.setImageResource(R.mipmap.buch_meter_pattern5);
            start_stop_btn.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
        }
        else if( pattern_index == 5 )
        {
            bach_power_img.setImageResource(R.mipmap.buch_background_pattern6);
            bach_meter_img.setImageResource(R.mipmap.buch_meter_pattern6);
            start_stop_btn.setColorFilter(BACH_POWER_COLOR_ID[pattern_index]);
        }
    }

    /**
     * Redraws the bar from meter_height after view recreation. On the first creation, both sizes
     * and meter_height are 0, so the bar stays empty at offset 0.
     */
    private void initMeter()
    {
        // onCreateView has just zeroed region_size_y, and the layout listener may not have run
        // yet, so the height from the previous view is used.
        if( region_size_y == 0f )
        {
            region_size_y = reg_region_size_y;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)bach_power_img.getLayoutParams();
        Log.d("meter", "init region size :" + region_size_y );
        layoutParams.height = meter_height;
        Log.d("meter", "init h0 :" + meter_height );
        bach_power_img.setLayoutParams(layoutParams);
        Log.d("meter", "init h1 :" + bach_power_img.getLayoutParams().height );
        // Top offset = region height - bar height, so the bar sits on the region bottom as it does
        // in the touch handlers.
        float y = region_size_y - bach_power_img.getLayoutParams().height;
        bach_power_img.setY(y);
    }

    /**
     * Order matters: views are bound before any listener or init step uses them, and initMeter
     * runs after setupUiParts has zeroed the bar height.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Forces a fresh measurement by the layout listener; initMeter uses reg_region_size_y
        // until then.
        region_size_y = 0f; // reset
        view = inflater.inflate(R.layout.activity_buch_controller, null);
        setupUiParts();
        setPowerBtn1Action();
        setPowerBtn2Action();
        setPowerBtn3Action();
        setPowerBtn4Action();
        setPowerBtn5Action();
        setPowerBtn6Action();
        setStartStopBtnAction();
        setMeterRegionTouchAction();
        setPatternBtn1Action();
        setPatternBtn2Action();
        setPatternBtn3Action();
        setPatternBtn4Action();
        setPatternBtn5Action();
        setPatternBtn6Action();
        initBackView();
        initBtnView();
        initMeter();
        setHasOptionsMenu(true);

        // Plays the entry animation only on page 0, and only for the first view this instance
        // creates.
        if( page_number == 0 && is_first_create )
        {
            is_first_create = false;
            pageChangeAnimation(0);
        }

        return view;
    }

    /**
     * Makes the centre frame of this page fully opaque. It requires onCreateView to have set view.
     */
    public void appearFrame()
    {
        TextView frame = (TextView) view.findViewById(R.id.id_buch_control_view_frame);
        frame.setAlpha(1f);
    }

    /**
     * Hides the left and right side frames at once, with no animation.
     */
    public void eraseLeftRightFrame()
    {
        TextView frame_left = (TextView) view.findViewById(R.id.id_buch_control_view_frame_left);
        TextView frame_right = (TextView) view.findViewById(R.id.id_buch_control_view_frame_right);
        frame_left.setAlpha(0f);
        frame_right.setAlpha(0f);
    }

    /**
     * The centre frame fades from opaque to clear, and the side frames are reset and then faded
     * in, all over 500 ms after a 100 ms delay. The left frame is skipped on position 0 and the
     * right on max_page-1. Example with max_page 3: position 0 shows right only, 1 shows both, 2
     * shows left only.
     */
    public void pageChangeAnimation(int position)
    {
        Log.d("Vorze","animation is " + position );
        TextView frame = (TextView) view.findViewById(R.id.id_buch_control_view_frame);
        frame.setAlpha(1f);
        ObjectAnimator animation = ObjectAnimator.ofFloat(frame, "alpha", 0f );
        animation.setStartDelay(100);
        animation.setDuration(500);
        animation.start();

        TextView frame_left = (TextView) view.findViewById(R.id.id_buch_control_view_frame_left);
        frame_left.setAlpha(0f);
        TextView frame_right = (TextView) view.findViewById(R.id.id_buch_control_view_frame_right);
        frame_right.setAlpha(0f);

        if( position != 0 )
        {
            ObjectAnimator animator_left = ObjectAnimator.ofFloat(frame_left, "alpha", 1f );
            animator_left.setStartDelay(100);
            animator_left.setDuration(500);
            animator_left.start();
        }

        if( position != (max_page-1) )
        {
            ObjectAnimator animator_right = ObjectAnimator.ofFloat(frame_right, "alpha", 1f );
            animator_right.setStartDelay(100);
            animator_right.setDuration(500);
            animator_right.start();
        }
    }

    /**
     * Same side-frame rules as pageChangeAnimation, without touching the centre frame.
     */
    public void animateBothSideFrame(int position)
    {
        TextView frame_left = (TextView) view.findViewById(R.id.id_buch_control_view_frame_left);
        frame_left.setAlpha(0f);
        TextView frame_right = (TextView) view.findViewById(R.id.id_buch_control_view_frame_right);
        frame_right.setAlpha(0f);

        if( position != 0 )
        {
            ObjectAnimator animator_left = ObjectAnimator.ofFloat(frame_left, "alpha", 1f );
            animator_left.setStartDelay(100);
            animator_left.setDuration(500);
            animator_left.start();
        }

        if( position != (max_page-1) )
        {
            ObjectAnimator animator_right = ObjectAnimator.ofFloat(frame_right, "alpha", 1f );
            animator_right.setStartDelay(100);
            animator_right.setDuration(500);
            animator_right.start();
        }
    }
}
