package com.g.bratanix.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

/**
 * Describes the active network for the one-login checks.
 */
public class NetworkHelper {

    /**
     * {"networkType": 1} on mobile data, 2 on Wi-Fi, 0 on another network type; {"errorDes": "..."}
     * when there is no connected network or the lookup fails.
     */
    public static JSONObject getNetworkInfo(Context context) {
        // The result always holds exactly one key: errorDes or networkType.
        JSONObject info = new JSONObject();
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = cm.getActiveNetworkInfo();
            // A network that exists but is still connecting counts as none.
            if (active == null || !active.isConnected()) {
                info.put("errorDes", "no connected network");
            } else if (active.getType() == ConnectivityManager.TYPE_MOBILE) {
                info.put("networkType", 1);
            } else if (active.getType() == ConnectivityManager.TYPE_WIFI) {
                info.put("networkType", 2);
            } else {
                // Every other transport, for example Ethernet or Bluetooth, maps to 0.
                info.put("networkType", 0);
            }
        } catch (Throwable throwable) {
            try {
                info.put("errorDes", "getNetworkInfo:" + throwable);
            } catch (Throwable ignored) {
            }
        }
        return info;
    }
}
