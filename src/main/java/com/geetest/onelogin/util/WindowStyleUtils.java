/*
 * Applies auth-theme settings to an Activity's window and, for dialog-style themes, passes the
 * dialog's size and position to AuthPageLauncher. Each method catches and logs any exception, so a
 * null config or a window failure does not reach the caller.
 */
package com.geetest.onelogin.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.geetest.onelogin.d.AuthThemeConfig;
import com.geetest.onelogin.helper.AuthPageLauncher;
import com.geetest.onelogin.utils.Logger;

public class WindowStyleUtils {

    public static void applyWindowStyle(Activity activity, AuthThemeConfig oneLoginConfig) {
        try {
            // Bar colours need API 21. A colour value of 0 is treated as unset and leaves the
            // system default, so fully transparent black cannot be applied this way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (oneLoginConfig.getStatusBarColor() != 0) {
                    // setStatusBarColor only takes effect when the window draws system bar
                    // backgrounds and the translucent flag is cleared, so both flags change before
                    // the colour is set.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    activity.getWindow().setStatusBarColor(oneLoginConfig.getStatusBarColor());
                }
                if (oneLoginConfig.getNavigationBarColor() != 0) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    activity.getWindow().setNavigationBarColor(oneLoginConfig.getNavigationBarColor());
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSystemUiVisibility replaces the whole flag set, so either branch clears any
                // other visibility flags set earlier on the decor view.
                if (oneLoginConfig.isLightStatusBar()) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public static void showAuthPage(Activity activity, AuthThemeConfig oneLoginConfig) {
        try {
            // Non-dialog themes do nothing here.
            if (oneLoginConfig.isDialogStyle()) {
                AuthPageLauncher.launch(activity, oneLoginConfig.getDialogWidth(),
                        oneLoginConfig.getDialogHeight(), oneLoginConfig.getDialogX(),
                        oneLoginConfig.getDialogY(), oneLoginConfig.isDialogBottom());
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public static void showAuthPageIfEnabled(Activity activity, AuthThemeConfig oneLoginConfig) {
        try {
            // Unlike showAuthPage, a null config is skipped without an exception, and the
            // auth-page enabled flag must also be true.
            if (oneLoginConfig != null && oneLoginConfig.isDialogStyle() && oneLoginConfig.isAuthPageEnabled()) {
                AuthPageLauncher.launch(activity, oneLoginConfig.getDialogWidth(),
                        oneLoginConfig.getDialogHeight(), oneLoginConfig.getDialogX(),
                        oneLoginConfig.getDialogY(), oneLoginConfig.isDialogBottom());
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }
}
