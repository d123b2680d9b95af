package com.geetest.onelogin.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the device data of the risk report (TokenRecordTask) from the context that the SDK's init gave.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();
    private volatile Context context;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context. */
    public void init(Context context) {
        // Only the application context is kept, so this singleton never holds an Activity. A null
        // context throws here.
        this.context = context.getApplicationContext();
    }

    /** Brand, model, Android version, app package and the SIM's operator code, by name. */
    public Map<String, String> getDeviceData() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("brand", Build.BRAND);
        data.put("model", Build.MODEL);
        data.put("os_version", Build.VERSION.RELEASE);
        // Read once into a local, so the null check and the calls below see the same context while
        // another thread may call init.
        Context c = context;
        if (c != null) {
            data.put("package", c.getPackageName());
            // Any failure of the telephony lookup only leaves sim_operator out; the other entries
            // still go out.
            try {
                TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
                data.put("sim_operator", tm.getSimOperator());
            } catch (Exception ignored) {
            }
        }
        return data;
    }
}
