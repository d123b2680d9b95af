/*
 * Asks for the app's runtime permissions through EasyPermissions and reports the outcome once per
 * request to a PermissionCallback. requestPermissions stores the callback and force flag.
 * EasyPermissions then routes the system result to onPermissionsGranted or onPermissionsDenied,
 * and both end in finish. finish clears the stored callback, so extra calls for the same request
 * do nothing. Force mode treats READ_PHONE_STATE as required and reports onForceDenied when it is
 * still missing.
 */
package com.app.m;

import android.Manifest;
import android.app.Activity;

import com.app.base.R;
import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The app's permissions: checks them and asks the system for them through EasyPermissions. The
 * results come back through CoreActivity.onRequestPermissionsResult, which hands them here.
 */
public class PermissionManager implements EasyPermissions.PermissionCallbacks {
    /**
     * Result code matched by both system callbacks, so results for other request codes are
     * ignored.
     */
    public static final int REQUEST_CODE = 1001;
    // 必需的权限：设备标识、本机号码登录
    private static final String[] REQUIRED = {Manifest.permission.READ_PHONE_STATE};
    // 应用申请的全部权限（无存储权限时改用应用专属目录）
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static class InstanceHolder {
        private static final PermissionManager INSTANCE = new PermissionManager();
    }

    /**
     * Shared between requestPermissions and finish, so only one request can be pending at a time.
     * A new request replaces the callback of an earlier pending one.
     */
    private PermissionCallback callback;
    private boolean force;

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
        return hasPermissions(force ? REQUIRED : PERMISSIONS);
    }

    // 以当前页面向系统申请尚缺的权限，结果交给 callback；force 为 true 时必需权限被拒走 onForceDenied
    public void requestPermissions(PermissionCallback callback, boolean force) {
        List<String> missing = new ArrayList<>();
        for (String p : PERMISSIONS) {
            if (!hasPermissions(p)) missing.add(p);
        }
        // When nothing is missing, success is reported at once, with no stored state and no system
        // dialog.
        if (missing.isEmpty()) {
            callback.onPermissionsGranted(REQUEST_CODE);
            return;
        }
        this.callback = callback;
        this.force = force;
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // Asks only for the missing permissions, from the activity RuntimeData reports as current.
        EasyPermissions.requestPermissions(activity, activity.getString(R.string.permission_text),
                REQUEST_CODE, missing.toArray(new String[0]));
    }

    // 有授予的结果；若还有被拒的，由随后的 onPermissionsDenied 收尾
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Finishes only when every permission is now held. A partial grant waits for
        // onPermissionsDenied.
        if (requestCode == REQUEST_CODE && hasPermissions(PERMISSIONS)) finish(null);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode != REQUEST_CODE) return;
        List<PermissionDenial> denials = new ArrayList<>();
        for (String p : perms) {
            denials.add(new PermissionDenial(p));
        }
        finish(denials);
    }

    // 结果由 EasyPermissions 分到上面两个方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // 一次申请只回调一次：先报被拒的，再按必需权限决定继续或强制拒绝
    private void finish(List<PermissionDenial> denials) {
        // The callback is cleared before any call, so even if the callback starts a new request,
        // this one reports only once.
        PermissionCallback cb = callback;
        callback = null;
        if (cb == null) return;
        if (denials != null) cb.onPermissionsDenied(REQUEST_CODE, denials);
        // For example, with force on and phone state granted but storage denied, storage is
        // reported as denied and then onPermissionsGranted follows. If phone state is denied,
        // onForceDenied follows instead.
        if (force && !hasPermissions(REQUIRED)) {
            cb.onForceDenied(REQUEST_CODE);
        } else {
            cb.onPermissionsGranted(REQUEST_CODE);
        }
    }
}
