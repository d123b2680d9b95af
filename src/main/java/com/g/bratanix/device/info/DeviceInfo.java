package com.g.bratanix.device.info;

import android.content.Context;

import com.geetest.onepassv2.g.NetworkUtils;

/**
 * The device checks of cta.AuthManager.checkEnvironment; the same checks the one-login SDK runs.
 */
public class DeviceInfo {

    /**
     * Whether a network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        // Each check only forwards to NetworkUtils, so these results match what the one-login SDK
        // itself sees for network, SIM and mobile data.
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Whether a SIM card is in the device.
     */
    public static boolean hasSimCard(Context context) {
        return NetworkUtils.isSimPresent(context);
    }

    /**
     * Whether mobile data is switched on.
     */
    public static boolean isMobileDataEnabled(Context context) {
        return NetworkUtils.isMobileDataEnabled(context);
    }
}
