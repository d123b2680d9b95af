/*
 * Answers whether at least one permission in a group is held, using EasyPermissions with the app
 * context from RuntimeData.
 */
package com.app.m;

import com.app.model.RuntimeData;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Checks whether permissions are held.
 */
public class PermissionChecker {
    private static class InstanceHolder {
        private static final PermissionChecker INSTANCE = new PermissionChecker();
    }

    private PermissionChecker() {
    }

    public static PermissionChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 其中任一已授予时为 true（如精确或粗略定位之一）
    public boolean hasPermissions(String... permissions) {
        // Returns at the first granted permission, so it is any-of. An empty argument list gives
        // false.
        for (String permission : permissions) {
            if (EasyPermissions.hasPermissions(RuntimeData.getInstance().getContext(), permission)) {
                return true;
            }
        }
        return false;
    }
}
