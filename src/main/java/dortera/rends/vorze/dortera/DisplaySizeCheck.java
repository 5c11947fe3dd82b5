/*
 * Returns the default display's size, width in x and height in y. The size is read through the
 * Context's WindowManager into a new Point on each call.
 */
package dortera.rends.vorze.dortera;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DisplaySizeCheck {
    public static Point getDisplaySize(Context context) {
        WindowManager window_manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        window_manager.getDefaultDisplay().getSize(point);
        return point;
    }
}
