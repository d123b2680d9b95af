package com.geetest.onelogin.helper;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Shows the auth page's window as a dialog of the given size and place.
 */
public class AuthPageLauncher {
    /** Width/height in dp (0 = screen width / wrap), x/y offsets in dp, at the bottom or centred. */
    public static void launch(Activity activity, int width, int height, int x, int y, boolean bottom) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // A width of 0 or less fills the screen width, and a height of 0 or less wraps the
        // content. Offsets are converted even when 0.
        params.width = width > 0 ? dp(activity, width) : WindowManager.LayoutParams.MATCH_PARENT;
        params.height = height > 0 ? dp(activity, height) : WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = dp(activity, x);
        params.y = dp(activity, y);
        params.gravity = bottom ? Gravity.BOTTOM : Gravity.CENTER;
        activity.getWindow().setAttributes(params);
    }

    static int dp(Activity activity, int value) {
        // The cast truncates: at density 1.5, 3 dp gives 4.5 px and is stored as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
