/*
 * Looks up resources by name at runtime in the app's own package through Resources.getIdentifier,
 * for layouts, view ids and drawables.
 */
package com.geetest.onelogin.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

public class ResourceUtils {

    public static View inflateLayout(String name, Activity activity) {
        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        // getIdentifier returns 0 for an unknown name, and inflating id 0 throws
        // Resources.NotFoundException.
        int layoutId = activity.getResources().getIdentifier(name,
                "layout", applicationInfo.packageName);
        // Inflated with a null parent, so the root view's layout_* attributes are not applied.
        return activity.getLayoutInflater().inflate(layoutId, null);
    }

    public static int getIdResource(String name, Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Returns 0 for an unknown name, so callers must check before use.
        return context.getResources().getIdentifier(name,
                "id", applicationInfo.packageName);
    }

    public static int getDrawableResource(String name, Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return context.getResources().getIdentifier(name,
                "drawable", applicationInfo.packageName);
    }
}
