// Stand-in for StatusBarUtil (not served by any registry): colours the status bar through the
// Window API.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Sets the status bar colour; alpha (0 to 255) darkens it, 0 leaves it as it is. */
    public static void setColor(Activity activity, int color, int alpha) {
        float keep = 1 - alpha / 255f;
        Window window = activity.getWindow();
        // Unlike the library, this skips clearing FLAG_TRANSLUCENT_STATUS, any Android version
        // check and fitting the root view to system windows.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * keep),
            (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
    }

    /** Asks for dark status bar icons, for a light status bar colour. */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
