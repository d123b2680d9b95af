/*
 * Base activity that the app's screens extend: it wires a presenter and an optional widget into
 * the Android lifecycle, runs the startup sequence, and manages progress indicators, alert dialogs
 * and network-loss prompts. onCreate runs onBeforeCreate, onCreateContent and onAfterCreate in
 * that order, then attaches the presenter taken from the activity or its widget. Lifecycle events
 * go to every registered widget; key events and new intents also reach the attached fragment.
 * appStart checks the downloaded bundle and network state, requests start config and templates,
 * and ends in startFinish, which subclasses override. One lazily created Handler carries both the
 * delayed progress display and the timed open-network-settings prompt.
 */
package com.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.app.controller.AppController;
import com.app.controller.image.ImageCacheManager;
import com.app.core.R;
import com.app.dialog.CustomAlertDialog;
import com.app.dialog.LifecycleDialog;
import com.app.fragment.CoreFragment;
import com.app.listener.ActivityResultListener;
import com.app.m.PermissionManager;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.presenter.BasePresenter;
import com.app.ui.DialogClickListener;
import com.app.ui.ToastUtil;
import com.app.util.FileUtil;
import com.app.util.LocalManageUtil;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.util.WeexUtil;
import com.app.widget.CoreWidget;
import com.app.widget.NetCallback;
import com.maning.mndialoglibrary.MProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 公用Activity处理
 */
public abstract class CoreActivity extends AppCompatActivity implements NetCallback {
    // 是否开启设置网络
    private final int OPEN_NETSETTING = 999;
    /**
     * Request code passed to Util.openSetting from the poor-network dialog; onActivityResult
     * answers it by showing a loading progress and calling appStart again, while OPEN_NETSETTING
     * instead restarts the 10-second network wait.
     */
    private final int OPEN_NETSETTING_CHECK = 998;

    /**
     * Created lazily by initHandler and shared by the delayed progress runnables and the
     * network-prompt timer, whose message is cancelled by cancelTimer.
     */
    private Handler handler;
    /**
     * Read by getClassName but not assigned anywhere in this class.
     */
    protected String className;
    /**
     * Set by netUnable and cleared only by its "net_unable" callback, so at most one
     * network-unavailable dialog is raised until connectivity returns.
     */
    private boolean isShowNetUnable = false;
    // fragment
    private CoreFragment fragment;

    /**
     * The pending delayed progress show; null means none is waiting, and ProgressRunnable.run
     * checks this field to know whether hideProgress already ran.
     */
    private ProgressRunnable progressRunnable;
    // 懒加载runtimedata
    protected boolean isLazyRuntimeData = true;

    // 通用log顶
    protected String TAG = "ansen";

    /**
     * Holds the lower-cased fully qualified class name once onCreate has run; it is null before
     * that.
     */
    protected String XMLName = null;

    /**
     * Attached in onCreate and detached and nulled in onDestroy; it may come from a subclass
     * override of getPresenter, from setPresenter, or from the widget.
     */
    private BasePresenter presenter = null;
    /**
     * Startup guard for appStart; set on entry and cleared only by the retry paths, so only one
     * startup sequence runs at a time.
     */
    private boolean hasAppStart = false;

    /**
     * Returned by onCreateWidget during onAfterCreate, so it is still null while onBeforeCreate
     * runs.
     */
    private CoreWidget iWidget = null;// 继承与widget则代表为widget
    /**
     * Widgets that receive lifecycle, key and new-intent callbacks; it is a HashSet, so the order
     * in which widgets are called is unspecified.
     */
    private Set<CoreWidget> widgetSet = null;

    /**
     * Called for any request code other than the two network-settings codes, before the presenter
     * gets the same result.
     */
    private ActivityResultListener activityResult = null;// activityResult 回调
    /**
     * Dialogs bound with bindDialog; guarded by synchronizing on the list, and dismissed and
     * cleared by finish.
     */
    private List<Dialog> dialogs = null;// confirmdialog 集合
    /**
     * When false, onPause and onResume skip the MobclickAgent analytics calls.
     */
    private boolean isNeedStatistical = true;

    /**
     * Restoring saved state is treated as a process restart: the app controller restarts the app
     * instead of rebuilding this screen from the bundle.
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MLog.i("ansen", "app重启 CoreActivity onRestoreInstanceState");
        AppController.getInstance().restartApp(this);
    }

    /**
     * isLazyRuntimeData is read before anything else here, so a subclass that wants eager runtime
     * data must set it in a field initializer or constructor.
     */
    @Override protected void onCreate(final Bundle savedInstanceState) {
        // 是否采用懒加载数据
        if(isLazyRuntimeData){
            RuntimeData.getInstance().initLazy();
        }
        TAG = getClass().getName();
        // Must run before super.onCreate and before any content view is set, because a window
        // feature cannot be requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        XMLName = getClass().getName().toLowerCase();
        // Runs before super.onCreate, so subclasses can prepare anything the framework's own
        // creation needs; the widget does not exist yet at this point.
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Records this screen as current so shared runtime code can reach it; onResume records it
        // again when the user returns.
        RuntimeData.getInstance().setCurrentClassName(getClass().getSimpleName());
        RuntimeData.getInstance().setCurrentActivity(this);

        // 设置竖屏
        setRequestedOrientation();

        // Subclasses build their views here, after orientation is fixed and before the widget is
        // created.
        onCreateContent(savedInstanceState);
        onAfterCreate(savedInstanceState);
        // The widget's presenter is used only if none was set by onBeforeCreate, setPresenter or a
        // getPresenter override.
        if (presenter == null && iWidget != null) {
            // 仅从widget中获取presenter
            presenter = iWidget.getPresenter();
        }
        // attachView runs once the widget exists, so the presenter can reach the widget's views
        // through this activity.
        if (presenter != null) presenter.attachView(this);
    }

    /**
     * Locks the screen to portrait by default; subclasses override to allow other orientations.
     */
    protected void setRequestedOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override protected void attachBaseContext(Context newBase) {
        // Wraps the new base context with the chosen locale before it is attached, so every
        // resource looked up by this activity uses that language.
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
        // Runs after super.attachBaseContext because getApplicationContext needs the base context
        // to be attached.
        ImageCacheManager.getInstance().init(getApplicationContext(), FileUtil.getImageCachePath());
    }

    protected void onBeforeCreate(Bundle savedInstanceState) {
        // On first creation iWidget is still null, so in practice only this line decides the
        // presenter here.
        presenter = getPresenter();
        if (iWidget != null) presenter = iWidget.getPresenter();
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
        // The widget is registered before onIntent so that it takes part in every later lifecycle
        // callback; a null widget is skipped by registerWidget.
        iWidget = onCreateWidget();
        registerWidget(iWidget);
        if (iWidget != null) iWidget.onIntent(getIntent());
        addViewAction();
    }

    protected void addViewAction() {

    }

    /**
     * Startup entry point, guarded by hasAppStart so repeated calls from callbacks, retries and
     * net recovery run it once. Paths that must allow a retry reset the flag (failed config
     * request, offline start without the zip bundle, netCallback).
     */
    public synchronized void appStart() {
        // Startup entry point: the flag is checked and set inside this synchronized method, so
        // overlapping calls from callbacks and retries collapse into one run.
        MLog.i("ansen", "CoreActivity appStart hasAppStart:" + hasAppStart);
        if (hasAppStart) return;
        hasAppStart = true;

        // With dynamic tabs served from a zip bundle, a missing app.json means no bundle has been
        // unpacked, so the theme version is reset to "0".
        if (RuntimeData.getInstance().getAppConfig().isDynamicTab()
                && RuntimeData.getInstance().getAppConfig().isUseZip()) {
            if (!FileUtil.isFileExists(WeexUtil.getWeexJsPath() + "/dist/app.json")) {
                RuntimeData.getInstance().setThemeVersion("0");
            } else {
                // When the bundle exists but its JSON cannot be parsed, a progress message is
                // shown and the nested call returns at the guard because hasAppStart is still set,
                // so startup goes no further here.
                if (Util.getAnalysisZipJson() == null) {
                    showProgress("正在加载数据");
                    appStart();
                    return;
                }
            }
        }

        // 如果当前网络可用执行主界面跳转、否则提示网络不可用
        if (RuntimeData.getInstance().isNetUsable) {
            // isAct skips the start-config request and goes straight to the template stage;
            // otherwise the config must succeed first.
            if (RuntimeData.getInstance().isAct()) {
                getTemplate(true);
            } else {
                // A null result means the request itself failed. That case clears hasAppStart,
                // so the network dialog's retry can pass the guard again. On a server error the
                // dialog's retry clears the flag itself before starting again.
                AppController.getInstance().requestStartConfig(new RequestDataCallback<GeneralResultP>(false, true) {
                    @Override public void dataCallback(GeneralResultP result) {
                        if (result != null) {
                            if (!result.isErrorNone()) {
                                hideProgress();
                                showAlertDialog("", result.getError_reason(), "重试", "退出",
                                        new DialogClickListener() {
                                            @Override public void confirm(Dialog alertDialog) {
                                                hasAppStart = false;
                                                appStart();
                                            }

                                            @Override public void cancel(Dialog alertDialog) {
                                                AppController.getInstance().exitApp();
                                                System.exit(0);
                                            }
                                        });
                            } else {
                                getTemplate(true);
                            }
                        } else {
                            // 提示网络不可用
                            showMessagenetUnable();
                            hasAppStart = false;
                        }
                    }
                });
            }
        } else {

            // Offline with no logged-in user, startup cannot go on: the user is prompted and this
            // activity is registered under "appStart" so that netCallback restarts the sequence
            // when the network returns.
            if (AppController.getInstance().getUserController().getCurrentUser() == null) {
                // 提示网络不可用
                netUnable();
                RuntimeData.getInstance().registerNetCallback("appStart", this);
            } else {
                // Offline with a logged-in user, cached data is enough unless the zip bundle was
                // never unpacked; in that case the flag is cleared so the dialog's retry can run
                // appStart again.
                if (RuntimeData.getInstance().getAppConfig().isDynamicTab()
                        && RuntimeData.getInstance().getAppConfig().isUseZip()
                        && !FileUtil.isFileExists(WeexUtil.getWeexJsPath() + "/dist/app.json")) {
                    hasAppStart = false;
                    showMessagenetUnable();
                    return;
                }
                startFinish(RuntimeData.getInstance().isAct());
            }
        }
    }

    /**
     * Retry calls appStart directly, so callers must clear hasAppStart before reaching this dialog
     * or the retry stops at the guard; the settings button leads back here through
     * OPEN_NETSETTING_CHECK.
     */
    private void showMessagenetUnable() {
        hideProgress();
        showAlertDialog("", "当前网络差，加载数据失败", "重试", "网络设置", new DialogClickListener() {
            @Override public void confirm(Dialog alertDialog) {
                alertDialog.dismiss();
                appStart();
            }

            @Override public void cancel(Dialog alertDialog) {
                alertDialog.dismiss();
                Util.openSetting(OPEN_NETSETTING_CHECK);
            }
        });
    }

    /**
     * With no current user there is nothing to load, so startup finishes at once; otherwise the
     * protocol URL request runs in parallel and only the template load decides the outcome.
     */
    private void getTemplate(boolean isAct) {
        if (AppController.getInstance().getUserController().getCurrentUser() == null) {
            startFinish(isAct);
        } else {
            AppController.getInstance().getProtocolUrls(new RequestDataCallback<ProtocolUrlListP>() {
                @Override public void dataCallback(ProtocolUrlListP result) {
                    super.dataCallback(result);

                    // A failed protocol URL request is ignored and does not hold up startup; the
                    // previously stored URLs stay in place.
                    if (result != null && result.isErrorNone()) {
                        RuntimeData.getInstance().getWeexAdapter().setProtocolUrls(result.getProtocol_urls());
                    }
                }
            });
            AppController.getInstance().getUserController().loadTemplate(true, new RequestDataCallback<Boolean>() {
                @Override public void dataCallback(Boolean result) {
                    super.dataCallback(result);
                    // On failure the dialog has an empty cancel label and its confirm calls
                    // getTemplate again with the same isAct, so this step repeats until the
                    // template loads.
                    if (result) {
                        startFinish(isAct);
                    } else {
                        showAlertDialog("", "网络不给力,请重试", "重试", "", new DialogClickListener() {
                            @Override public void confirm(Dialog alertDialog) {
                                getTemplate(isAct);
                            }
                        });
                    }
                }
            });
        }
    }

    // start回调
    protected void startFinish(boolean isAct) {
    }

    // onCreateContent回调
    protected void onCreateContent(Bundle savedInstanceState) {

    }

    // getwidget
    protected CoreWidget onCreateWidget() {
        // Subclasses return their widget here; it becomes iWidget, receives the launching intent
        // and is registered for lifecycle callbacks.
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions with PermissionManager as the receiver, so
        // permission callbacks arrive there rather than in this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this,
                PermissionManager.getInstance());
    }

    protected void error(String errstr) {
        hideProgress();
    }

    protected void registerWidget(CoreWidget w) {
        // Null widgets and widgets already registered are ignored, so registering the same widget
        // twice does not make it receive callbacks twice.
        if (widgetSet == null) widgetSet = new HashSet();
        if (w == null || widgetSet.contains(w)) return;
        widgetSet.add(w);
    }

    /**
     * 获取控制器
     */
    protected BasePresenter getPresenter() {
        // Prefers a presenter set on the activity, then falls back to the widget's; returns null
        // when neither exists.
        if (this.presenter != null) return presenter;
        if (this.iWidget != null) { return this.iWidget.getPresenter(); }
        return null;
    }

    // 设置presenter
    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 跳转至另一个activity
     *
     * @param ActivityClazz
     */
    public void goTo(final Class<? extends Activity> ActivityClazz) {
        // A request code of -1 is passed on for a plain launch.
        goTo(ActivityClazz, -1);
    }

    public void goTo(final Class<? extends Activity> ActivityClazz, int requestCode) {
        goTo(ActivityClazz, null, requestCode);
    }

    /**
     * 跳转至另一个activity
     *
     * @param ActivityClazz
     * @param form 跳转所带参数
     */
    public void goTo(final Class<? extends Activity> ActivityClazz, Form form) {
        goTo(ActivityClazz, form, -1);
    }

    /**
     * 跳转至另一个activity
     *
     * @param ActivityClazz
     */
    public void goTo(final Class<? extends Activity> ActivityClazz, Form form, int requestCode) {

        // Passes false for the controller's boolean flag, with the form as the launch parameter.
        AppController.getInstance().goTo(this, ActivityClazz, form, false, requestCode);
    }

    public void goTo(final Class<? extends Activity> ActivityClazz, String str) {
        AppController.getInstance().goTo(ActivityClazz, str);
    }

    /**
     * 跳转至另一个activity
     *
     * @param ActivityClazz
     */
    public void goToForResult(final Class<? extends Activity> ActivityClazz, Form form,
                              int requestCode) {
        AppController.getInstance().goToForResult(ActivityClazz, form, requestCode);
    }

    public void goToForResult(Class<? extends Activity> ActivityClazz, int requestCode) {
        AppController.getInstance().goToForResult(ActivityClazz, requestCode);
    }

    public void goToForResult(final Class<? extends Activity> ActivityClazz, String str,
                              int requestCode) {
        AppController.getInstance().goToForResult(ActivityClazz, str, requestCode);
    }

    @SuppressWarnings("unchecked") public <T> T getParam() {
        Intent intent = getIntent();
        // The cast to T is unchecked, so a caller that asks for a type other than the one the
        // launcher stored will fail with ClassCastException where the value is used.
        return AppController.getInstance().getParam(intent);
    }

    public String getParamStr() {
        Intent intent = getIntent();
        return AppController.getInstance().getParamStr(intent);
    }

    public void setResult() {
        // Returns an empty string under "str" with RESULT_OK and finishes this activity.
        this.setResult("");
    }

    public void setResult(String str) {
        Intent intent = new Intent();
        intent.putExtra("str", str);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * 根据id获取string
     *
     * @param id
     */
    protected String getResString(int id) {
        return getString(id);
    }

    /*--------------------------悬浮进度条-----------------------*/
    public void showProgress() {
        // Defaults to an empty message, cancelable, shown after the 2-second delay.
        showProgress("", true, false);
    }

    public void showProgress(boolean isImmediate) {
        showProgress("", true, isImmediate);
    }

    public void showProgress(int resId) {
        showProgress(getResString(resId));
    }

    public void showProgress(int resId, boolean cancelable) {
        showProgress(getResString(resId), cancelable, false);
    }

    public void showProgress(String message, boolean cancelable) {
        showProgress(message, cancelable, false);
    }

    public void showProgress(String msg) {
        showProgress(msg, true, false);
    }

    /**
     * getString throws Resources.NotFoundException if stringResId is not a valid string id.
     */
    public void showProgress(final int stringResId, final boolean cancelable, boolean isOpenNet) {
        showProgress(getString(stringResId), cancelable, isOpenNet);
    }

    /**
     * Posted by showProgress to show the dialog later; the cancel field doubles as the dialog's
     * cancelable flag and is set to true by hideProgress.
     */
    public class ProgressRunnable implements Runnable {
        private String msg;
        public boolean cancel;

        public ProgressRunnable(String msg, boolean cancel) {
            this.msg = msg;
            this.cancel = cancel;
        }

        @Override
        public void run() {
            // Checks the activity's field, not its own flag, so a show already withdrawn by
            // hideProgress does nothing when the runnable fires.
            if(progressRunnable == null) return;
            showProgress(msg, cancel, true);
        }
    }

    /**
     * isOpenNet shows the dialog at once, but only while the activity is usable; otherwise the
     * dialog appears after 2000 ms, and 3000 ms after the call it is made cancelable, so a
     * blocking progress can always be dismissed from then on.
     */
    public void showProgress(final String msg, final boolean cancelable, boolean isOpenNet) {
        if (isOpenNet) {  //强制拉起
            if (!Util.isActivityUseable(this)) return;
            MProgressDialog.showProgress(this, msg, cancelable);
        } else {       //延时拉起
            initHandler();
            progressRunnable = new ProgressRunnable(msg, cancelable);
            // Waiting 2000 ms means requests that finish sooner call hideProgress first, the
            // runnable is removed, and no dialog flashes up.
            handler.postDelayed(progressRunnable, 2000);
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    MProgressDialog.setCancelable(true);
                }
            }, 3000);
        }
    }

    public void hideProgress() {
        MLog.i("coreActivity", "hideProgress");
        // Removing the pending runnable before dismissing stops a delayed show from appearing
        // after the hide.
        if(progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            progressRunnable.cancel = true;
            progressRunnable = null;
        }
        MProgressDialog.dismissProgress();
    }

    // 取消进度条
    public void cancelProgress() {
        // Also hides the progress indicators of every registered widget, not just this activity's
        // own.
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget w : widgetSet) {
                w.hideProgress();
            }
        }
    }
    /*--------------------------悬浮进度条-----------------------*/

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.i("ansen", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen opened for OPEN_NETSETTING starts another 10-second
        // wait: showOpenNetProgress hides the progress if the network is back and otherwise raises
        // the settings prompt again when the time runs out.
        if (requestCode == OPEN_NETSETTING) {
            showOpenNetProgress(R.string.net_unable_opening_net, 10);
        } else if (requestCode == OPEN_NETSETTING_CHECK) {
            // Shows the loading progress at once, then retries startup; appStart does nothing if
            // hasAppStart was left set.
            showProgress(R.string.loading, false, true);
            appStart();
        } else {
            // The listener and the presenter both receive the same result, the listener first.
            if (activityResult != null) {
                activityResult.onActivityResult(requestCode, resultCode, data);
            }
            MLog.i("ansen", "presenter:" + presenter + " activityResult:" + activityResult);
            if (presenter != null) {
                presenter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        // Replacing the intent makes later getIntent, getParam and getParamStr calls see the new
        // launch data.
        setIntent(intent);
        if (widgetSet != null) {
            for (CoreWidget w : widgetSet) {
                w.onNewIntent(intent);
            }
        }
        if (fragment != null) {
            fragment.onNewIntent(intent);
        }
    }

    @Override protected void onPause() {
        MLog.i("activity", "onPause");
        super.onPause();
        // The toast is cancelled and the progress hidden on pause, so neither stays on screen over
        // the next activity.
        cancelToast();
        if (isNeedStatistical)
            MobclickAgent.onPause(this);
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget w : widgetSet) {
                w.onPause();
            }
        }
    }

    @Override protected void onResume() {
        MLog.i("activity", "onResume");
        super.onResume();
        // Re-records this activity as current, because another screen may have replaced it while
        // this one was in the background.
        RuntimeData.getInstance().setCurrentActivity(this);
        if (isNeedStatistical)
            MobclickAgent.onResume(this);
        if (widgetSet != null) {
            for (CoreWidget w : widgetSet) {
                w.onResume();
            }
        }
    }

    @Override public void finish() {
        hideProgress();
        // Dialogs are dismissed while the window still exists, and both network callbacks this
        // class registers are removed, so RuntimeData no longer calls back into a finished
        // activity.
        dismissDialogs();
        RuntimeData.getInstance().unRegisterNetCallback("net_unable");
        RuntimeData.getInstance().unRegisterNetCallback("appStart");
        super.finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Removes the pending network-prompt message so it cannot show a dialog after destruction.
        cancelTimer();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget w : widgetSet) {
                w.onDestroy();
            }
            // The set is nulled after each widget's onDestroy, so later lifecycle and key loops
            // skip widgets through their null checks.
            widgetSet.clear();
            widgetSet = null;
        }
    }

    @Override protected void onStop() {
        super.onStop();
        // Dialogs that are showing and implement LifecycleDialog are told the activity stopped;
        // other dialogs are left as they are.
        onStopedToDialogs();
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget w : widgetSet) {
                w.onStop();
            }
        }
    }

    @Override protected void onRestart() {
        super.onRestart();
        if (widgetSet != null) {
            for (CoreWidget w : widgetSet) {
                w.onRestart();
            }
        }
    }

    @Override protected void onStart() {
        super.onStart();
        if (widgetSet != null) {
            for (CoreWidget w : widgetSet) {
                w.onStart();
            }
        }
    }

    /**
     * Every widget sees the key, even after one has consumed it; the result is true if any widget
     * returned true, for example false, true, false gives true.
     */
    protected boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        if (widgetSet == null) return false;
        boolean processFlag = false;
        for (CoreWidget w : widgetSet) {
            if (processFlag) { w.onKeyDown(keyCode, event); } else {
                processFlag = w.onKeyDown(keyCode, event);
            }
        }
        return processFlag;
    }

    /**
     * Same dispatch as onKeyDownWidget: every widget receives the event, and the result is true if
     * any of them consumed it.
     */
    protected boolean onKeyUpWidget(int keyCode, KeyEvent event) {
        if (widgetSet == null) return false;
        boolean processFlag = false;
        for (CoreWidget w : widgetSet) {
            if (processFlag) { w.onKeyUp(keyCode, event); } else {
                processFlag = w.onKeyUp(keyCode, event);
            }
        }
        return processFlag;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Widgets are asked first, then the fragment; only if neither consumes the key does the
        // default handling, such as back navigation, run.
        boolean processFlag = onKeyDownWidget(keyCode, event);
        if (processFlag == false && fragment != null) {
            processFlag = fragment.onKeyDownWidget(keyCode, event);
        }
        if (processFlag == false) {
            return super.onKeyDown(keyCode, event);
        } else {
            return processFlag;
        }
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean processFlag = false;
        // While the progress dialog is showing, key-up is consumed to close it and the progress of
        // every widget, so back dismisses loading instead of leaving the screen.
        if (MProgressDialog.isShowing()) {
            processFlag = true;
            hideProgress();
            cancelProgress();
        }
        if (processFlag == false) {
            processFlag = onKeyUpWidget(keyCode, event);
        }
        if (processFlag == false && fragment != null) {
            processFlag = fragment.onKeyUpWidget(keyCode, event);
        }
        if (processFlag == false) {
            return super.onKeyUp(keyCode, event);
        } else {
            return processFlag;
        }
    }

    public void showToast(int resid) {
        showToast(getResString(resid));
    }

    public void showToast(String message) {
        ToastUtil.getInstance().showToast(this, message);
    }

    protected void cancelToast() {
        ToastUtil.getInstance().cancelToast();
    }

    public ActivityResultListener getActivityResult() {
        return activityResult;
    }

    public void setActivityResult(ActivityResultListener activityResult) {
        this.activityResult = activityResult;
    }

    public void requestDataFinish() {
        hideProgress();
    }

    public CoreFragment getFragment() {
        return fragment;
    }

    public void setFragment(CoreFragment fragment) {
        this.fragment = fragment;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Only the first call on the main thread does anything, until the "net_unable" callback clears
     * isShowNetUnable. If the network is in fact available, nothing is shown and the flag is not
     * set.
     */
    public synchronized void netUnable() {
        // Returns at once off the main thread, when a prompt is already showing, or when the
        // network is in fact available; in that last case the flag stays clear.
        if (!Util.isMainThread()) return;
        if (isShowNetUnable) {
            return;
        }
        if (Util.isNetworkAvailable()) { return; }
        isShowNetUnable = true;
        hideProgress();
        // 提示网络不可用！
        RuntimeData.getInstance()
                .registerNetCallback("net_unable", new NetCallback() {
                    @Override public void netCallback() {
                        cancelTimer();
                        hideProgress();
                        isShowNetUnable = false;
                    }
                });
        // A cancel id of -1 gives an empty cancel label, so the dialog offers only the button that
        // opens network settings.
        showAlertDialog(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net,
                -1, new DialogClickListener() {
                    @Override
                    public void confirm(Dialog dialog) { // 打开设置网络页面
                        dialog.dismiss();
                        AppController.getInstance().openNetworkSettings();
                        // After opening settings, a progress runs for 10 seconds; if the network
                        // is still down when it ends, the handler raises the open-settings prompt.
                        showOpenNetProgress(R.string.net_unable_opening_net, 10);
                    }
                });
    }

    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    @Override public void netCallback() {
        // Called through the "appStart" registration when the network comes back; clearing the
        // flag lets the whole startup sequence run again.
        hasAppStart = false;
        appStart();
    }

    private void cancelTimer() {
        if (handler != null) {
            // Only message 1 is removed; delayed progress runnables posted on the same handler
            // stay pending.
            handler.removeMessages(1);
        }
    }

    /**
     * @param loadingTextId 需要展示的提示文案
     * @param time 展示时间
     */
    private void showOpenNetProgress(int loadingTextId, int time) {
        // 删除定时
        cancelTimer();

        // If the network is already usable there is nothing to wait for, so the progress is hidden
        // and no timer is started.
        if (RuntimeData.getInstance().isNetUsable) {
            hideProgress();
            return;
        }
        initHandler();
        // A time of 0 or less shows no progress, and the message is sent without delay.
        if (time > 0)
            showProgress(loadingTextId, false, true);

        // 延时后弹出打开网络设置的提示框
        handler.sendEmptyMessageDelayed(1, time * 1000);
    }

    /**
     * 根据资源id显示提示框
     */
    public void showAlertDialog(int titleresId, int messageresId, int confirmresId, int cancelresId,
                                DialogClickListener diallistener) {
        // A confirm or cancel id of -1 or lower becomes an empty label; the title and message ids
        // must be valid, because getString throws on an unknown id.
        showAlertDialog(getString(titleresId), getString(messageresId),
                confirmresId > -1 ? getString(confirmresId) : "",
                (cancelresId > -1 ? getString(cancelresId) : ""), diallistener);
    }

    public void showAlertDialog(String title, String msg, String okStr, String cancelStr,
                                DialogClickListener dialogClickListener) {
        // Does nothing while the activity is not usable, so a late callback does not try to show a
        // dialog on a closing window.
        if (!Util.isActivityUseable(this)) return;
        CustomAlertDialog dialog = new CustomAlertDialog(this, title, msg);
        dialog.setCancelText(cancelStr);
        dialog.setConfirmText(okStr);
        dialog.setListener(dialogClickListener);
        dialog.show();
    }

    // 绑定dialogs到当前activity
    public synchronized void bindDialog(Dialog d) {
        // The method lock guards the lazy creation of the list; the list lock is the one shared
        // with the dismiss and stop loops.
        if (dialogs == null) {
            dialogs = new ArrayList();
        }
        synchronized (dialogs) {
            dialogs.add(d);
        }
    }

    // 从当前activity解绑
    public synchronized void unBindDialog(Dialog d) {
        if (dialogs == null) return;
        synchronized (dialogs) {
            dialogs.remove(d);
        }
    }

    private void dismissDialogs() {
        if (dialogs == null) return;
        // Dialogs are dismissed only while the activity is usable; an exception while dismissing
        // is caught so finish can go on.
        if (Util.isActivityUseable(this)) {
            try {
                synchronized (dialogs) {
                    for (Dialog d : dialogs) {
                        if (d.isShowing()) {
                            // LifecycleDialog instances close through their own dismissDialog
                            // instead of the plain dismiss.
                            if (d instanceof LifecycleDialog) {
                                ((LifecycleDialog) d).dismissDialog();
                            } else {
                                d.dismiss();
                            }
                        }
                    }
                    dialogs.clear();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Dismisses the dialog only if it is showing; it stays bound until unBindDialog removes it.
     */
    public void dismissSelfDialog(Dialog dialog) {
        if (dialogs == null) {
            // 未绑定任何dialog时直接关闭
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }
        synchronized (dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    private void onStopedToDialogs() {
        if (dialogs == null) return;
        synchronized (dialogs) {
            for (Dialog d : dialogs) {
                if (d.isShowing() && d instanceof LifecycleDialog) {
                    ((LifecycleDialog) d).onActivityStop();
                }
            }
        }
    }

    public String getClassName() {
        return className;
    }

    protected void setNeedStatistical(boolean isNeedStatistical) {
        this.isNeedStatistical = isNeedStatistical;
    }

    // 初始化handler
    private synchronized void initHandler() {
        // Handler() binds to the looper of the calling thread, so the first call must come from a
        // thread with a looper, in practice the main thread.
        if (handler == null) {
            handler = new Handler() {
                // Every message shows the network-unavailable dialog; in the code shown, only
                // message 1 is ever sent, by showOpenNetProgress.
                @Override public void handleMessage(Message msg) {
                    showAlertDialog(R.string.dialog_title_err_net, R.string.net_unable_prompt,
                            R.string.net_unable_open_netsetting, -1, new DialogClickListener() {
                                @Override
                                public void confirm(Dialog dialog) { // 打开设置网络页面
                                    dialog.dismiss();
                                    // Opens settings with OPEN_NETSETTING, so onActivityResult
                                    // starts another 10-second wait for the network when the user
                                    // returns.
                                    Util.openSetting(OPEN_NETSETTING);
                                }
                            });
                }
            };
        }
    }
}
