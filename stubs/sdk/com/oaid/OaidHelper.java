// Stand-in for the OAID helper (com.oaid.OaidHelper): reads the device's anonymous ids (OAID/AAID/VAID).
package com.oaid;

import android.content.Context;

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

    // 开始读取，结果交给 callback
    public void start(Context context) {
    }
}
