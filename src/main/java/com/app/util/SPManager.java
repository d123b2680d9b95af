package com.app.util;

import android.content.Context;

/**
 * The app's stored settings (SharedPreferences).
 */
public class SPManager {
    private static class InstanceHolder {
        private static final SPManager INSTANCE = new SPManager();
    }

    private SPManager() {
    }

    public static SPManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static SPManager getInstance(Context context) {
        return InstanceHolder.INSTANCE;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return defValue;
    }

    public void putBoolean(String key, boolean value) {
    }

    // 没有时为 null
    public String getString(String key) {
        return null;
    }

    public void putString(String key, String value) {
    }
}
