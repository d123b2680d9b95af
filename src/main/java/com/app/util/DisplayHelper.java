/*
 * Converts dp to pixels by the system density, rounding: 10 dp at 2.75 gives 28.
 */
package com.app.util;

import android.content.res.Resources;

/**
 * Screen-size helpers.
 */
public class DisplayHelper {

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
