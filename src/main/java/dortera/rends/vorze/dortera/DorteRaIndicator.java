/*
 * Draws a row of count dots, centred across the view, in its own onDraw. Each setter stores its
 * value and calls invalidate, so a change shows on the next draw.
 */
package dortera.rends.vorze.dortera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator under the controller pages: one dot per page, the current one lit.
 */
public class DorteRaIndicator extends View {

    private int count = 0;
    /**
     * Nothing checks this against count; a position outside 0 to count - 1 leaves every dot gray.
     */
    private int current_position = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DorteRaIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        current_position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius is a quarter of the height, so each dot is half the view's height across. The
        // step between centres equals the height. For example, width 300, height 20 and count 3
        // give radius 5, step 20 and start_x (300 - 40) / 2 = 130, so the centres are at 130, 150
        // and 170.
        float radius = getHeight() / 4f;
        float step = radius * 4f;
        float start_x = (getWidth() - step * (count - 1)) / 2f;
        // With a count of 0 the loop draws nothing.
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current_position ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(start_x + step * i, getHeight() / 2f, radius, paint);
        }
    }
}
