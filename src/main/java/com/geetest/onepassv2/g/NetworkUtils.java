/*
 * Static helpers for network and device checks. They cover a timestamp formatter, connectivity,
 * SIM and mobile-data queries through Android system services, an address-to-int packer and a
 * string-based host extractor. None of them keeps state between calls.
 */
package com.geetest.onepassv2.g;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NetworkUtils {
    /**
     * Formats in the device's default time zone as 17 digits: year, month, day, hour, minute and
     * second, then milliseconds. A new SimpleDateFormat is made on each call because that class is
     * not thread-safe.
     */
    public static String formatTimestamp(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return dateFormat.format(new Date(time));
    }

    /**
     * Whether any network is connected (used by the OneLogin pre-token checks).
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager and a missing active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isSimPresent(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only UNKNOWN and ABSENT count as no SIM, so locked or not-ready states still return
        // true.
        int simState = telephonyManager.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_ABSENT: //No SIM-card detected
                return false;
            default:
                return true;
        }
    }

    /**
     * 取得android手机数据连接状态，是否开启蜂窝移动数据
     *
     * @param context
     * @return 数据连接状态
     */
    public static boolean isMobileDataEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean state = false;
        try {
            // Calls the hidden getMobileDataEnabled method by reflection. If the method is missing
            // or the call fails, the exception is swallowed and false is returned.
            Class<?> cmClass = Class.forName(cm.getClass().getName());

            java.lang.reflect.Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // we did not create it, we have to set it accessible
            state = (Boolean) method.invoke(cm);
        } catch (Exception e) {
        }

        return state;
    }

    public static int ipToInt(String host) {
        InetAddress ia;
        try {
            ia = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            return -1;
        }
        byte[] bytes = ia.getAddress();
        return ((bytes[3] & 0xff) << 24) | ((bytes[2] & 0xff) << 16) | ((bytes[1] & 0xff) << 8) | (bytes[0] & 0xff);
    }

    /**
     * 取得URL中的HOST部分
     *
     * @param url url串
     * @return HOST部分
     */
    public static String extractHost(final String url) {
        String ret = url;
        int i = ret.indexOf("://");
        if (i > 0) {
            ret = ret.substring(i + 3);
        }

        i = ret.indexOf(':');
        if (i >= 0) {
            ret = ret.substring(0, i);
        }
        i = ret.indexOf('/');
        if (i >= 0) {
            ret = ret.substring(0, i);
        }
        i = ret.indexOf('?');
        if (i >= 0) {
            ret = ret.substring(0, i);
        }
        return ret;
    }
}
