// Stand-in for the OAID helper (com.oaid.OaidHelper): reads the device's anonymous id from the device's settings
// (Settings.Secure ANDROID_ID) and hands it to the callback as the OAID; AAID and VAID are not supported.
package com.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class OaidHelper {

    public interface Callback {
        // supported: 设备是否支持；id: 取到的值，取不到时为空
        void onOaid(boolean supported, String id);

        void onAaid(boolean supported, String id);

        void onVaid(boolean supported, String id);
    }

    private final Callback callback;

    public OaidHelper(Callback callback) {
        this.callback = callback;
    }

    // 读取设备标识，结果交给 callback
    public void start(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onOaid(!TextUtils.isEmpty(id), id == null ? "" : id);
        callback.onAaid(false, "");
        callback.onVaid(false, "");
    }
}
