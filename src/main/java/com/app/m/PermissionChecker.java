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

    // 全部已授予时为 true
    public boolean hasPermissions(String... permissions) {
        return EasyPermissions.hasPermissions(RuntimeData.getInstance().getContext(), permissions);
    }
}
