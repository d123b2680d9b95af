/*
 * Runs the app's launch screen: a privacy-policy agreement gate, then a permission explanation
 * dialog and a runtime permission request, before moving on to the main screen. The two flags
 * isAct and hasPermission are set by separate paths, toMain through the LauncherView interface and
 * the permission grant callback, and the private startFinish proceeds only once both are true.
 * Proceeding uploads device identifiers, closes the analytics page, navigates and finishes the
 * activity. Agreement, dialog-shown state and uploaded identifiers persist in SPManager under
 * string keys, so later launches skip steps already done. Analytics page tracking opens in
 * onCreate and pageEnd closes it once.
 */
package com.app.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.R;
import com.app.controller.MessageController;
import com.app.dialog.PrivacyPolicyDialog;
import com.app.dialog.RequestPermissionDialog;
import com.app.gy.LoginManager;
import com.app.h.LauncherView;
import com.app.m.PermissionCallback;
import com.app.m.PermissionDenial;
import com.app.m.PermissionManager;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;
import com.app.presenter.LauncherPresenter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.oaid.OaidHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseLauncherActivity extends CoreLaunchActivity implements LauncherView {

    /**
     * Set by toMain; the first of the two flags that startFinish requires.
     */
    boolean isAct = false;

    /**
     * Set when the permission request is granted; the second flag startFinish requires.
     */
    boolean hasPermission = false;

    protected LauncherPresenter presenter;

    /**
     * Makes pageEnd report only once, because both startFinish and finish call it.
     */
    private boolean isPageEnd = false;

    /**
     * Kept so the dialog's own listener can dismiss it and isPermissionDialogShown can query it;
     * stays null until showPermissionsDialog builds it.
     */
    private RequestPermissionDialog requestPermissionDialog;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarHelper.fullScreen(this);
        setDebugInfo();
        LoginManager.getInstance().initAuthPageListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedStatistical(false);
        MLog.i("launcher", "MobclickAgent onCreate");
        // Paired with MobclickAgent.onPageEnd in pageEnd, which every finish path reaches.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void finish() {
        // Closing the analytics page here covers every exit, including the privacy cancel, the
        // dialog close and a forced denial.
        pageEnd();
        super.finish();
    }

    @Override
    protected void startFinish(boolean success) {
        // Only a successful start is passed to the presenter; a failed one leaves the screen where
        // it is.
        if (success) {
            MLog.i("tobin", "激活成功 并且初始化完成");
            presenter.onInitFinished();
        }
    }

    /**
     * Synchronized because the grant callback and toMain both call it and either may arrive first.
     * Whichever arrives second passes the check. For example, if toMain runs first, isAct is true
     * but hasPermission is false, so nothing happens; the later grant makes both true and the flow
     * proceeds.
     */
    private synchronized void startFinish() {
        MLog.i("launcher", "startFinish isAct:" + isAct + " hasPermission:" + hasPermission);
        if (isAct && hasPermission) {
            // Clearing both flags stops a repeated call from navigating and finishing a second
            // time.
            isAct = false;
            hasPermission = false;
            RuntimeData.getInstance().afterHadWritePermission();
            getDeviceIds();
            pageEnd();
            gotoMain();
            finish();
        }
    }

    private synchronized void pageEnd() {
        if (isPageEnd) {
            return;
        }
        MLog.i("launcher", "MobclickAgent pageEnd");
        isPageEnd = true;
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    private void showPrivacyPolicyDialog() {
        // Only shows the dialog when the stored agreement flag is false. The choice is saved, so
        // cancelling asks again on the next launch.
        boolean hasAgree = SPManager.getInstance().getBoolean("hasagree_privacy_policy", false);
        if (!hasAgree) {
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this, presenter.getThemeConfig());
            PrivacyPolicyDialog.Listener privacyPolicyListener = new PrivacyPolicyDialog.Listener() {
                @Override
                public void onCancel() {
                    SPManager.getInstance().putBoolean("hasagree_privacy_policy", false);
                    finish();
                }

                @Override
                public void onConfirm() {
                    SPManager.getInstance().putBoolean("hasagree_privacy_policy", true);
                    // Agreement leads straight into the permission step, the same path
                    // checkPermissions takes when agreement is already stored.
                    showPermissionsDialog();
                }
            };
            dialog.setListener(privacyPolicyListener);
            dialog.show();
        }
    }

    private void showPermissionsDialog() {
        PermissionManager permissionManager = PermissionManager.getInstance();
        // The explanation dialog appears only when permissions are missing and it has never been
        // accepted before. Otherwise the system request is issued directly, which returns at once
        // if everything is already granted.
        if (!permissionManager.isPermissionsGranted(true) && !SPManager.getInstance().getBoolean("permission_dialog", false)) {
            final RequestPermissionDialog.Listener permissionListener = new RequestPermissionDialog.Listener() {
                @Override
                public void openPermission() {
                    requestPermissionDialog.dismiss();
                    // Recording acceptance here keeps the explanation dialog from showing again on
                    // later launches.
                    SPManager.getInstance().putBoolean("permission_dialog", true);
                    requestPermissions();
                }

                @Override
                public void close() {
                    finish();
                }
            };
            requestPermissionDialog = new RequestPermissionDialog(this, presenter.getThemeConfig());
            requestPermissionDialog.setListener(permissionListener);
            requestPermissionDialog.initView();
            requestPermissionDialog.setForceMode(true);
            requestPermissionDialog.show();
        } else {
            requestPermissions();
        }
        // Runs on both branches, straight after the dialog is shown or the request is issued, not
        // after the user responds.
        appStart();
    }

    @Override
    public void checkPermissions() {
        boolean hasAgree = SPManager.getInstance().getBoolean("hasagree_privacy_policy", false);
        if (!hasAgree) {
            showPrivacyPolicyDialog();
        } else {
            showPermissionsDialog();
        }

    }

    private void requestPermissions() {
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                BaseLauncherActivity.this.hasPermission = true;
                // True only when external storage is available for writing.
                boolean isStorageMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                // On first run with storage mounted, the store type is chosen as follows. A
                // logged-in user holding WRITE_EXTERNAL_STORAGE gets 0. A logged-in user without
                // it gets 1 when getExternalFilesDir returns a directory and 2 when it returns
                // null. A user who is not logged in gets 1.
                if(RuntimeData.getInstance().isAppFirstRun()){
                    //第一次安装应用申请到了权限
                    if (isStorageMounted ) {//先检查sd卡状态
                        if(RuntimeData.getInstance().isLogin){
                            //已登录则检查SD写入权限
                            if(PermissionManager.getInstance().hasPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE})){
                                RuntimeData.getInstance().setStoreType(0);
                            }else{
                                Context context = getApplicationContext();
                                File externalFilesDir = context.getExternalFilesDir(null);
                                if(externalFilesDir == null){
                                    RuntimeData.getInstance().setStoreType(2);
                                }else{
                                    RuntimeData.getInstance().setStoreType(1);
                                }
                            }
                        }else{
                            RuntimeData.getInstance().setStoreType(1);
                        }
                    }
                    RuntimeData.getInstance().setAppFirstRun(true);
                }
                // This check runs on every grant, not only the first run, and overrides any
                // earlier choice with 2.
                if (!isStorageMounted) {//外部存储未挂载
                    RuntimeData.getInstance().setStoreType(2);
                }
                // Shown until toMain hides it, covering the wait when the grant arrives before
                // toMain.
                showProgress(R.string.loading, false);
                startFinish();
            }
            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionDenial> denials) {
                // Denials are only recorded as statistical events, one per permission name. The
                // activity stays open and startFinish is not reached.
                if (denials != null && denials.size() > 0) {
                    PermissionDenial denial = null;
                    for (Iterator iter = denials.iterator(); iter.hasNext(); ) {
                        denial = (PermissionDenial) iter.next();
                        RuntimeData.getInstance().addStatisticalEvent("denied", denial.permissionName);
                    }
                }
            }

            @Override
            public void onForceDenied(int requestCode) {
                // A forced denial closes the launcher outright.
                finish();
            }
        };
        PermissionManager.getInstance().requestPermissions(callback, true);
    }

    @Override
    public void toMain() {
        // Hiding progress first clears the loading indicator even if startFinish still has to wait
        // for permissions.
        isAct = true;
        hideProgress();
        startFinish();
    }

    public void gotoMain() {
        // Logged-in users go through the presenter's router. Others go to the main target,
        // carrying uri when it is set. uri is then emptied so the same link is not delivered
        // twice.
        if (presenter.isLoggedIn()) {
            presenter.getMainRouter().navigateToMain();
        } else {
            if (TextUtils.isEmpty(uri)) {
                goTo(presenter.getMainTarget());
            } else {
                goTo(presenter.getMainTarget(), uri);
            }
            uri = "";
        }
    }

    //登录成功
    private void oneKeyLoginSuccess() {

    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily so the same presenter instance backs every later call.
        if (presenter == null) {
            presenter = new LauncherPresenter(this);
        }
        return presenter;
    }

    //Debug 模式显示一些信息
    public void setDebugInfo() {
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        // Fills the debug panel only when the app config exists and has debug turned on.
        if (null != config && config.getDebug()) {
            LinearLayout ll_debug = findViewById(R.id.ll_debug);
            TextView tv_app_name = findViewById(R.id.tv_app_name);
            TextView tv_app_xcode = findViewById(R.id.tv_app_xcode);
            TextView tv_app_pakagename = findViewById(R.id.tv_app_pakagename);
            TextView tv_version_name = findViewById(R.id.tv_version_name);
            // Returns when the layout has no debug container; the text views are only used when
            // the container exists.
            if (null == ll_debug) {
                return;
            }
            ll_debug.setVisibility(View.VISIBLE);
            tv_app_name.setText("Debug：" + getResString(R.string.app_name));
            tv_app_xcode.setText("xCode：" + config.xCode);
            tv_app_pakagename.setText("包名：" + getApplication().getPackageName());
            tv_version_name.setText("版本：" + config.version_name + "_" + config.version_code);
        }
    }

    private void getDeviceIds() {
        final Map <String,String> infos =new HashMap<>();
        // The IMEI is sent only with READ_PHONE_STATE granted and none stored yet. It is saved
        // only after an error-free response, so a failed upload is tried again on the next launch.
        if(EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) && TextUtils.isEmpty(SPManager.getInstance().getString("app_imei_id"))){
            final String imei = Util.getIMEI(this.getApplicationContext());
            infos.put("imei",imei);
            MLog.i("mira","imei:"+imei);
            MessageController.getInstance().uploadInfo(infos, new RequestDataCallback<GeneralResultP>(){
                @Override
                public void dataCallback(GeneralResultP responseInfo) {
                    if(responseInfo != null && responseInfo.isErrorNone()){
                        SPManager.getInstance().putString("app_imei_id",imei);
                    }
                }
            });
        }
        // The OAID is uploaded once a non-empty ID is known. The shared map is cleared so this
        // upload does not carry the IMEI entry from the block above.
        if(TextUtils.isEmpty(SPManager.getInstance().getString("app_unique_oaid"))){
            infos.clear();
            OaidHelper helper =new OaidHelper(new OaidHelper.Callback() {
                @Override
                public void onOaid(boolean supported, String id) {
                    MLog.i("mira","oaid:"+id);
                    if(TextUtils.isEmpty(id)){
                        return;
                    }
                    String imei= "";
                    if(EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)){
                        imei = Util.getIMEI(BaseLauncherActivity.this.getApplicationContext());
                    }
                    infos.put("oaid",id);
                    if(!TextUtils.isEmpty(imei)){
                        infos.put("imei",imei);
                    }
                    // The stored value joins the OAID and IMEI with a semicolon. With no IMEI
                    // available, an ID "abc" is stored as "abc;".
                    final String result = id+";"+imei;
                    MLog.d("mira","result:"+result);
                    MessageController.getInstance().uploadInfo(infos, new RequestDataCallback<GeneralResultP>(){
                        @Override
                        public void dataCallback(GeneralResultP responseInfo) {
                            if(responseInfo != null && responseInfo.isErrorNone()){
                                SPManager.getInstance().putString("app_unique_oaid",result);
                            }
                        }
                    });
                }
                @Override
                public void onAaid(boolean supported, String id) {

                }
                @Override
                public void onVaid(boolean supported, String id) {

                }
            });
            // The lookup is asynchronous; the upload happens inside onOaid, and the AAID and VAID
            // callbacks do nothing.
            helper.start(this);
        }
    }

    @Override
    public boolean isPermissionDialogShown() {
        // Returns false when the dialog was never built, which happens when showPermissionsDialog
        // skipped it or has not run yet.
        if(null == requestPermissionDialog){
            return false;
        }
        if(requestPermissionDialog.isShowing()){
            return true;
        }
        return false;
    }
}
