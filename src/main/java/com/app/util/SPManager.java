/*
 * Reads and writes the private app_settings SharedPreferences through one of two kinds of
 * instance. The default instance holds no context and looks up CoreApplication.getApplication() on
 * every access. The context-taking factory keeps one instance per application context in a
 * volatile field and replaces it when a different context arrives. Writes use apply, so reads see
 * them at once while the disk write is queued.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.activity.CoreApplication;

/**
 * The app's stored settings (SharedPreferences).
 */
public class SPManager {
    private static final String NAME = "app_settings";
    private static final SPManager INSTANCE = new SPManager(null);
    private static volatile SPManager withContext;

    // null: the running application's
    private final Context context;

    private SPManager(Context context) {
        this.context = context;
    }

    // settings of the running application (before it exists: of the last context given)
    public static SPManager getInstance() {
        return INSTANCE;
    }

    // settings reached through the given context's application
    public static SPManager getInstance(Context context) {
        // Falls back to the given context itself when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SPManager sp = withContext;
        // Compared by reference, so repeated calls from one application reuse the cached instance.
        if (sp == null || sp.context != app) {
            withContext = sp = new SPManager(app);
        }
        return sp;
    }

    private SharedPreferences prefs() {
        // While the application is not yet available, the default instance borrows the context
        // from the last getInstance(Context) call.
        Context c = context != null ? context : CoreApplication.getApplication();
        if (c == null && withContext != null) {
            c = withContext.context;
        }
        return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // 没有时为 null
    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
