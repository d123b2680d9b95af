/*
 * Walks the app's start as a user would, from the manifest's launch intent against a local stub
 * server. It covers the launcher's privacy and permission dialogs, the main screen, the one-tap
 * login, the push connection, status and device reports, and the restart, scheme, error, offline
 * and debug paths. setUp fakes a SIM with IMEI, line and mobile data, sets ANDROID_ID, and
 * installs the app, GY, sign-in and push routes on one server. launch keeps the launcher's
 * controller in launcher and walk keeps the main screen's in mainScreen, so startRun can later
 * pause and destroy both. next drains the started-activity queue up to a match.
 */
package com.app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.dialog.PrivacyPolicyDialog;
import com.app.dialog.RequestPermissionDialog;
import com.app.gy.LoginManager;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.push.MessageManager;
import com.g.bratanix.GYManager;
import com.geetest.onelogin.activity.OneLoginActivity;
import com.maning.mndialoglibrary.MProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stub.AppApi;
import stub.GyServer;
import stub.PushApi;
import stub.SignInRoutes;
import stub.StubServer;

/**
 * The start run: the app from its manifest against the stand-in server, the screens walked as a
 * user would; a screenshot of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunTest {
    private static final String MAIN = MainActivity.class.getName();
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private AppApi api;
    private ActivityController<LauncherActivity> launcher;
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        api = AppApi.install(server);
        RuntimeData.getInstance().getAppConfig().apiUrl = server.baseUrl();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // This IMEI is expected back among the stub's recorded imeis after the device upload.
        shadowOf(tm).setImei("866123456789012");
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        shadowOf(tm).setDataEnabled(true); // a SIM with mobile data, for the one-tap login
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setLine1Number("13812345678");
        GyServer gy = GyServer.install(server, SignInRoutes.install(server));
        // The app's token check passes only pairs that GyServer can map to a phone number.
        api.tokenCheck = (gyuid, token) -> gy.phoneOf(gyuid, token) != null;
        PushApi.install(server);
        GYManager.getInstance().setServerUrl(server.baseUrl());
        LoginManager.getInstance().init(app);
        // This ANDROID_ID is what the upload reports as the oaid, as startRun asserts.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "oaid-5e1f");
    }

    @After
    public void tearDown() throws Exception {
        MessageManager.getInstance().disconnect(); // the singleton outlives the test
        server.stop();
    }

    @Test
    public void startRun() throws Exception {
        // First run with screenshots: privacy agreed, permissions granted, ending on the main
        // screen.
        MainActivity main = walk(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), true);
        assertEquals("Security", text(main.getWindow(), R.id.txt_title));
        Intent[] auth = new Intent[1]; // logged out: the one-tap login's auth page
        // Polls until the auth page's intent appears; next drops any activities started before it.
        waitFor(() -> auth[0] != null || (auth[0] = next(OneLoginActivity.class.getName())) != null);
        ActivityController<OneLoginActivity> page = Robolectric.buildActivity(OneLoginActivity.class, auth[0]).setup();
        shot("auth.png", page.get().getWindow());
        // The auth page masks the SIM's line: 13812345678 keeps its first three and last four
        // digits, giving 138****5678.
        assertEquals("138****5678", text(page.get().getWindow(), id("gt_number")));
        ((View) page.get().findViewById(id("gt_login_text")).getParent()).performClick(); // sign in with the SIM's number
        // The main screen shows txt_user once login stores the user, with the user id as its text.
        waitFor(() -> main.findViewById(R.id.txt_user).getVisibility() == View.VISIBLE);
        assertEquals(RuntimeData.getInstance().getUserId(), text(main.getWindow(), R.id.txt_user));
        shot("main-user.png", main.getWindow());
        waitFor(() -> PushApi.openCount() == 1); // the signed-in main screen connects to push
        // Stopping every screen sends the app to the background, which must report status "0"
        // after the foreground "1".
        page.pause().stop();
        launcher.pause().stop().destroy();
        mainScreen.pause().stop();
        // Both status reports and two device uploads must arrive before the lists are compared.
        waitFor(() -> api.statuses.size() == 2 && server.requests("/device/upload_info").size() == 2);
        assertEquals(Arrays.asList("1", "0"), api.statuses);
        // The start config is fetched once in the whole first run.
        assertEquals(1, server.requests("/app/start_config").size());
        assertTrue(api.imeis.contains("866123456789012"));
        assertEquals(Arrays.asList("oaid-5e1f"), api.oaids);

        // a second start: no privacy dialog, nothing uploaded again, no start-config request; the signed-in
        // user's path fetches the template and the protocol URLs
        ShadowDialog.reset();
        launch(null);
        assertNotNull(next(MAIN));
        // The signed-in second start fetches the template and the protocol URLs once each.
        waitFor(() -> server.requests("/user/template").size() == 1 && server.requests("/app/protocol_urls").size() == 1);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // After a pause and an idle, the counts show that no further upload or start-config
        // request was made.
        Thread.sleep(300);
        idle();
        assertEquals(2, server.requests("/device/upload_info").size());
        assertEquals(1, server.requests("/app/start_config").size());
    }

    @Test
    public void schemeQueryReachesMain() throws Exception {
        // A deep-link VIEW intent whose query must reach the main screen unchanged.
        Intent scheme = new Intent(Intent.ACTION_VIEW, Uri.parse("security://open?page=news&id=7"));
        MainActivity main = walk(scheme, false);
        // On first run the query survives the privacy and permission dialogs.
        assertEquals("page=news&id=7", text(main.getWindow(), R.id.txt_query));
        User user = new User(); // a signed-in user's start goes through the main router
        user.setId("u7");
        RuntimeData.getInstance().setUser(user);
        launch(scheme);
        Intent[] next = new Intent[1];
        // With a user set, the launcher's route to the main screen must still carry the query.
        waitFor(() -> next[0] != null || (next[0] = next(MAIN)) != null);
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertEquals("page=news&id=7", text(main.getWindow(), R.id.txt_query));
    }

    @Test
    public void privacyCancelClosesAndAsksAgain() throws Exception {
        launch(null);
        // Cancelling the privacy dialog finishes the launcher.
        click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_cancel);
        assertTrue(launcher.get().isFinishing());
        launch(null);
        // The refusal is not remembered, so the next start asks again.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);
    }

    @Test
    public void startConfigErrorShowsReasonAndRetries() throws Exception {
        // The stub answers start_config with this message as an error.
        api.startConfigError = "服务维护中";
        launch(null);
        click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_confirm);
        // The error dialog shows the server's message as given.
        waitFor(() -> "服务维护中".equals(text(ShadowDialog.getLatestDialog().getWindow(), R.id.txt_dialog_message)));
        api.startConfigError = null;
        click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_confirm);
        // Confirming retries: a second start_config request succeeds and the app becomes active.
        waitFor(() -> server.requests("/app/start_config").size() == 2 && RuntimeData.getInstance().isAct());
    }

    @Test
    public void offlineStartWaitsForNetwork() throws Exception {
        // Offline before launch: confirming the privacy dialog gives the net-unable message and
        // sends no request.
        setNetwork(false);
        launch(null);
        click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_confirm);
        assertEquals(app.getString(R.string.net_unable), text(ShadowDialog.getLatestDialog().getWindow(), R.id.txt_dialog_message));
        Thread.sleep(200);
        assertEquals(0, server.requests("/app/start_config").size());
        setNetwork(true);
        // The network's return alone starts the pending start_config request, without another
        // click.
        waitFor(() -> server.requests("/app/start_config").size() == 1);
    }

    @Test
    public void offlineSignedInStartWithoutTheBundleRetries() throws Exception {
        // Dynamic tabs with the zip bundle not yet unpacked make the offline signed-in start fail
        // on loading data.
        RuntimeData.getInstance().getAppConfig().setDynamicTab(true);
        RuntimeData.getInstance().getAppConfig().setUseZip(true); // its zip bundle not unpacked yet
        User user = new User();
        user.setId("u8");
        RuntimeData.getInstance().setUser(user);
        setNetwork(false);
        launch(null);
        click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_confirm);
        assertEquals("当前网络差，加载数据失败", text(ShadowDialog.getLatestDialog().getWindow(), R.id.txt_dialog_message));
        setNetwork(true);
        // Confirming the failure dialog after the network returns retries and reaches
        // start_config.
        click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_confirm); // retry
        waitFor(() -> server.requests("/app/start_config").size() == 1);
    }

    /** Network loss on a screen: the net dialog, open settings with progress, the open-settings prompt after 10 s. */
    @Test
    public void networkLossOnScreen() throws Exception {
        launch(null);
        // Losing the network on the launcher shows the net-unable dialog.
        setNetwork(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.net_unable), text(dialog.getWindow(), R.id.txt_dialog_message));
        click(dialog, R.id.btn_dialog_confirm);
        // Confirming opens wireless settings and shows a progress dialog.
        assertNotNull(next(Settings.ACTION_WIRELESS_SETTINGS));
        assertTrue(MProgressDialog.isShowing());
        // Advancing the looper by 10 s of fake time brings up the open-settings prompt without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.net_unable_prompt), text(dialog.getWindow(), R.id.txt_dialog_message));
        click(dialog, R.id.btn_dialog_confirm);
        // The prompt's confirm opens the general settings screen.
        assertNotNull(next(Settings.ACTION_SETTINGS));
        setNetwork(true);
        // The network's return hides the progress dialog.
        assertFalse(MProgressDialog.isShowing());
    }

    @Test
    public void debugShowsLauncherDebugBlock() throws Exception {
        // Debug mode shows the launcher's debug block with the app name and version.
        RuntimeData.getInstance().getAppConfig().setDebug(true);
        launch(null);
        assertEquals(View.VISIBLE, launcher.get().findViewById(R.id.ll_debug).getVisibility());
        assertEquals("Debug：Security", text(launcher.get().getWindow(), R.id.tv_app_name));
        assertEquals("版本：1.0_1", text(launcher.get().getWindow(), R.id.tv_version_name));
    }

    /** First run: privacy dialog (agree), permission dialog (open), the system request (grant), then the main screen. */
    private MainActivity walk(Intent intent, boolean shots) throws Exception {
        launch(intent);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyPolicyDialog);
        assertEquals(app.getString(R.string.privacy_text), text(privacy.getWindow(), R.id.txt_dialog_message));
        if (shots) shot("privacy.png", launcher.get().getWindow(), privacy.getWindow());
        click(privacy, R.id.btn_dialog_confirm);
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission instanceof RequestPermissionDialog);
        assertEquals(app.getString(R.string.permission_text), text(permission.getWindow(), R.id.txt_dialog_message));
        if (shots) shot("permission.png", launcher.get().getWindow(), permission.getWindow());
        click(permission, R.id.btn_dialog_confirm);
        // The request made by the permission dialog's confirm; READ_PHONE_STATE must be among its
        // permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(launcher.get()).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        // Granting in the shadow and then calling onRequestPermissionsResult with all-granted
        // results plays the system's answer to the request.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        launcher.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = next(MAIN)) != null);
        // The launcher finishes once it starts the main screen.
        assertTrue(launcher.get().isFinishing());
        mainScreen = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        if (shots) shot("main.png", mainScreen.get().getWindow());
        return mainScreen.get();
    }

    /** The next started activity with this class or action, dropping those before it. */
    private Intent next(String name) {
        // Consumes started intents in order and returns the first whose action or component class
        // equals name; skipped intents are lost to later calls, and null means the queue ran out.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // && binds tighter than ||, so the component is read only when the action did not
            // match and the component is non-null.
            if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private void launch(Intent intent) throws Exception {
        // A null intent means a plain start with the manifest's launch intent.
        if (intent == null) intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        // Idling runs the work the launcher posted at start, so its first dialog is showing when
        // launch returns.
        idle();
    }

    private void setNetwork(boolean on) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep and a main-looper idle, about 5 s, then the final
        // assertion.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Resolves a view id by name at run time; returns 0 when no such id exists.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static String text(Window window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.getWindow().findViewById(id).performClick();
        idle();
    }

    /** Draws the screen, and a dialog centred over it, to target/screens/name. */
    private static void shot(String name, Window... windows) throws Exception {
        // The 480×800 canvas is the screen size used for every shot.
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        for (Window w : windows) {
            View v = w.getDecorView();
            // The first window fills the canvas exactly; the later ones, the dialogs, are measured
            // AT_MOST so they wrap their content.
            int mode = w == windows[0] ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
            v.measure(View.MeasureSpec.makeMeasureSpec(480, mode), View.MeasureSpec.makeMeasureSpec(800, mode));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            // Before each dialog is drawn, the screen beneath is dimmed with translucent black.
            if (w != windows[0]) c.drawColor(0x99000000);
            c.save();
            // Centres each window: a 400×300 dialog is shifted by (480−400)/2 = 40 and (800−300)/2
            // = 250, while the full-size first window gets 0, 0.
            c.translate((480 - v.getMeasuredWidth()) / 2f, (800 - v.getMeasuredHeight()) / 2f);
            v.draw(c);
            c.restore();
        }
        // Relative to the working directory; mkdirs does nothing if the directory already exists.
        new File("target/screens").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/screens/" + name)) {
            // PNG is lossless, so quality 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
