/*
 * Robolectric tests drive the GYManager singleton against a local stub server. Each test sets the
 * shadow telephony state (SIM operator, line number, data switch, SIM state), calls a GYManager
 * entry point with a Result callback, then runs the main looper until that callback fires.
 * Pre-login comes first, and the auth page is opened only after it. GYManager and the
 * PreLoginManager holder keep their state between calls, so helpers reset the holder before a
 * fresh pre-login. Outcomes are checked through the stub routes, which map tokens and access codes
 * back to the line number the SIM reports.
 */
package com.g.bratanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratanix.cta.ELoginThemeConfig;
import com.bratanix.cta.PreLoginManager;
import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.geetest.onelogin.activity.OneLoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.GyServer;
import stub.SignInRoutes;
import stub.StubServer;
import stub.sdk.OperatorCode;

@RunWith(RobolectricTestRunner.class)
public class GYManagerTest {
    /**
     * The stub routes map each token back to a phone number, so getting LINE back shows the token
     * was issued for this shadow SIM.
     */
    private static final String LINE = "13812345678";
    /**
     * Order matters to the verify-token test: index i is expected as operatorType i + 1, and it
     * picks which stub route decodes the access code.
     */
    private static final String[] SIMS = {"46000", "46001", "46003"};
    private StubServer server;
    private GyServer gy;
    private SignInRoutes signIn;
    private Application app;
    private TelephonyManager tm;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        // GyServer.install receives the SignInRoutes, so both sets of routes share one server;
        // signIn is assigned inline.
        gy = GyServer.install(server, signIn = SignInRoutes.install(server));
        app = RuntimeEnvironment.getApplication();
        tm = app.getSystemService(TelephonyManager.class);
        // Registering tm for the default data subscription id means a lookup by that id returns
        // this same shadow, so later settings made on tm are the ones read.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        shadowOf(tm).setDataEnabled(true);
        shadowOf(tm).setLine1Number(LINE);
        // Each test starts a new StubServer, whose base URL may differ, so the singleton is
        // pointed at it again every time.
        GYManager.getInstance().setServerUrl(server.baseUrl());
        GYManager.getInstance().init(app);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Records the one result of a call; await runs the main looper until it came. */
    static final class Result implements GyCallBack {
        /**
         * Null means no result has arrived yet, and await loops on exactly that.
         */
        Boolean success;
        GYResponse response;

        @Override
        public void onSuccess(GYResponse r) {
            success = true;
            response = r;
        }

        @Override
        public void onFailed(GYResponse r) {
            success = false;
            response = r;
        }

        /**
         * Runs at most 1000 rounds of idle plus a 10 ms sleep, about 10 s in all. If nothing came,
         * success stays null and the equality check fails with the response text as its message.
         * Otherwise the message must parse as JSON.
         */
        JSONObject await(boolean expected) throws Exception {
            for (int i = 0; i < 1000 && success == null; i++) {
                // Callbacks posted to the main looper run only when the test idles it.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(String.valueOf(response), expected, success);
            return new JSONObject(response.getMsg());
        }
    }

    /** A pre-login that leaves a valid result, which expires with the operator's access code. */
    private void preLogin(String sim) throws Exception {
        shadowOf(tm).setSimOperator(sim);
        // Clears the holder's state from the previous SIM, so each operator gets its own
        // pre-login.
        PreLoginManager.Holder.getInstance().reset();
        Result result = new Result();
        GYManager.getInstance().ePreLogin(3000, result);
        // optLong returns 0 when the key is absent, so for CM the bound check below passes
        // trivially (0 <= now + LIFETIME_MS).
        long expiredTime = result.await(true).optLong("expiredTime"); // CU and CT; CM's result has none
        assertTrue(sim, GYManager.getInstance().isPreLoginResultValid());
        assertTrue(sim + " " + expiredTime, expiredTime <= System.currentTimeMillis() + OperatorCode.LIFETIME_MS);
    }

    /** Opens the auth page after a pre-login, with a theme and a registered view. */
    private OneLoginActivity openAuthPage(String sim, Result result, Button other, Context[] clicked) throws Exception {
        preLogin(sim);
        // The custom interface stores the context it is given in clicked[0], and the back test
        // compares that context with the page.
        GYManager.getInstance().addRegisterViewConfig("text_button", new AuthRegisterViewConfig.Builder()
                .setView(other).setRootViewId(0).setCustomInterface(context -> clicked[0] = context).build());
        ELoginThemeConfig theme = new ELoginThemeConfig.Builder()
                .setAuthNavTextView("本机登录", 0xff000000, 17, false, "", 0, 17)
                .setLogBtnTextView("一键登录", 0xffffffff, 15)
                .setPrivacyCheckBox("once_login_unchecked", "once_login_checked", true, 13, 13)
                .build();
        // The auth page is started asynchronously. The loop idles the looper for up to about 10 s
        // until Robolectric records a started intent, and the page is then built from that intent
        // and taken through setup.
        GYManager.getInstance().eAccountLogin(theme, result);
        Intent intent = null;
        for (int i = 0; i < 1000 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(sim + " " + result.response, intent);
        return Robolectric.buildActivity(OneLoginActivity.class, intent).setup().get();
    }

    /** A view of the auth page's layout by its id name. */
    private static View view(Activity page, String id) {
        // getIdentifier returns 0 for an unknown name, and findViewById then gives null, so a
        // wrong id name fails at the caller's cast or click.
        return page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName()));
    }

    @Test
    public void loginButtonGivesTheLoginTokenForEachOperator() throws Exception {
        for (String sim : SIMS) {
            Result result = new Result();
            Context[] clicked = new Context[1];
            OneLoginActivity page = openAuthPage(sim, result, new Button(app), clicked);
            assertEquals("本机登录", ((TextView) view(page, "gt_nav_title")).getText().toString());
            assertEquals("一键登录", ((TextView) view(page, "gt_login_text")).getText().toString());
            // The login click completes the call. The token in data, together with the response's
            // gyuid, must map back to LINE on the stub.
            view(page, "gt_login").performClick();
            JSONObject data = result.await(true).getJSONObject("data");
            assertEquals(sim, LINE, gy.phoneOf(result.response.getGyuid(), data.getString("token")));
        }
    }

    @Test
    public void backCancelsAndRegisteredViewGetsItsClick() throws Exception {
        Result result = new Result();
        Button other = new Button(app);
        Context[] clicked = new Context[1];
        OneLoginActivity page = openAuthPage("46001", result, other, clicked);
        // The registered view must be placed inside the page's own window, so its root is the
        // decor view.
        assertSame(page.getWindow().getDecorView(), other.getRootView());
        other.performClick();
        assertSame(page, clicked[0]);
        page.onBackPressed();
        // Leaving the page with back reports a failure with this code, not a token.
        assertEquals("-20301", result.await(false).getString("errorCode"));
    }

    @Test
    public void verifyTokenGivesTheAccessCodeForEachOperator() throws Exception {
        for (int i = 0; i < SIMS.length; i++) {
            shadowOf(tm).setSimOperator(SIMS[i]);
            Result result = new Result();
            GYManager.getInstance().getVerifyToken(LINE, 5000, result);
            JSONObject msg = result.await(true);
            String code = msg.getString("accessCode");
            // For i = 0 ("46000") the code is decoded by signIn.phoneOfOnePassToken. For i = 1 it
            // goes through gy with "CU", and for i = 2 with "CT".
            assertEquals(SIMS[i], LINE, i == 0 ? signIn.phoneOfOnePassToken(code) : gy.phoneOfAccessCode(code, i == 1 ? "CU" : "CT"));
            assertFalse(msg.getString("process_id").isEmpty());
            assertEquals(i + 1, msg.getInt("operatorType"));
            assertNotNull(result.response.getGyuid());
        }
    }

    @Test
    public void environmentChecksFailWithTheirCodes() throws Exception {
        shadowOf(tm).setSimOperator("46001");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The saved network is put back before the next check, and the SIM state likewise, so each
        // failure comes from the one setting just changed.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("-20200", failedPreLogin());
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("-20201", failedPreLogin());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setDataEnabled(false);
        assertEquals("-20202", failedPreLogin());
    }

    @Test
    public void operatorRefusalFailsPreLoginAndLeavesItInvalid() throws Exception {
        // With the line number empty, pre-login for these operators fails with the operator's
        // code.
        shadowOf(tm).setLine1Number("");
        String[][] cases = {{"46001", "-40201"}, {"46003", "-40301"}};
        for (String[] c : cases) {
            shadowOf(tm).setSimOperator(c[0]);
            PreLoginManager.Holder.getInstance().reset();
            assertEquals(c[1], failedPreLogin());
            assertFalse(c[0], GYManager.getInstance().isPreLoginResultValid());
        }
        // Reports arrive asynchronously: the loop waits up to 100 × 10 ms for two, but only the
        // first is checked, against the first case's code.
        for (int i = 0; i < 100 && gy.reports.size() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals("pre_login", gy.reports.get(0).getString("event"));
        assertEquals("-40201", gy.reports.get(0).getString("code"));
    }

    /**
     * Unlike preLogin, this helper does not reset PreLoginManager; it returns the errorCode of a
     * pre-login that must fail.
     */
    private String failedPreLogin() throws Exception {
        Result result = new Result();
        GYManager.getInstance().ePreLogin(3000, result);
        return result.await(false).getString("errorCode");
    }
}
