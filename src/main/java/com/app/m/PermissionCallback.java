package com.app.m;

import java.util.List;

/**
 * Result of PermissionManager.requestPermissions.
 */
public interface PermissionCallback {
    // 必需的权限已授予（非强制时总会回调），可以继续
    void onPermissionsGranted(int requestCode);

    // 被拒绝的权限
    void onPermissionsDenied(int requestCode, List<PermissionDenial> denials);

    // 强制模式下必需权限被拒绝
    void onForceDenied(int requestCode);
}
