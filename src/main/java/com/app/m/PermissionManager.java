package com.app.m;

import com.app.model.RuntimeData;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The app's permissions: checks them and asks the system for them.
 */
public class PermissionManager {
    private static class InstanceHolder {
        private static final PermissionManager INSTANCE = new PermissionManager();
    }

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 全部已授予时为 true
    public boolean hasPermissions(String... permissions) {
        return EasyPermissions.hasPermissions(RuntimeData.getInstance().getContext(), permissions);
    }

    // 应用所需权限是否都已授予；force 为 true 时只看必需的
    public boolean isPermissionsGranted(boolean force) {
        return false;
    }

    // 向系统申请应用所需权限，结果交给 callback；force 为 true 时拒绝必需权限走 onForceDenied
    public void requestPermissions(PermissionCallback callback, boolean force) {
    }
}
