package com.app.m;

import java.util.List;

/**
 * Result of PermissionManager.requestPermissions.
 */
public interface PermissionCallback {
    // 全部授予
    void onPermissionsGranted(int requestCode);

    // 部分被拒绝
    void onPermissionsDenied(int requestCode, List<PermissionDenial> denials);

    // 强制模式下被拒绝
    void onForceDenied(int requestCode);
}
