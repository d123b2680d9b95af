/*
 * Robolectric tests run OneLoginHelper against stub routes under /onelogin. A pre-token call gives
 * a masked number and a process id, then requestToken opens OneLoginActivity, where the privacy
 * box and login are tapped to get the token. The device checks and the timeout path are tested
 * too. Each result from the shared callback goes into one list, which is cleared before each call,
 * so results.get(0) is that call's answer.
 */
package com.geetest.onelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.geetest.onelogin.activity.OneLoginActivity;
import com.geetest.onelogin.callback.AuthCallback;
import com.geetest.onelogin.d.AuthThemeConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stub.SignInRoutes;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OneLoginTest {
    static final String LINE = "13812345678";
    StubServer server;
    SignInRoutes routes;
    Application app;
    ShadowTelephonyManager sim;
    /**
     * A copy-on-write list stays consistent if results are added from another thread while the
     * test reads its size.
     */
    final List<JSONObject> results = new CopyOnWriteArrayList<>();
    final AuthCallback callback = new AuthCallback() {
        @Override
        public void onResult(JSONObject resultData) {
            results.add(resultData);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        routes = SignInRoutes.install(server);
        app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        sim = shadowOf(tm);
        sim.setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        sim.setDataEnabled(true);
        sim.setLine1Number(LINE);
        OneLoginHelper.getInstance().init(app);
        // The /onelogin prefix matches the paths the stub serves, such as /onelogin/pre_token.
        OneLoginHelper.getInstance().setServerUrl(server.baseUrl() + "/onelogin");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Waits (running the main looper) until there are n results. */
    void await(int n, long ms) throws Exception {
        // Stops silently at the deadline; a caller that then reads results.get(0) with nothing
        // there gets an IndexOutOfBoundsException.
        long end = System.currentTimeMillis() + ms;
        while (results.size() < n && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    JSONObject preToken(String simOperator, int timeoutMs) throws Exception {
        // Clearing first makes results.get(0) this call's result and not one left from an earlier
        // call.
        results.clear();
        sim.setSimOperator(simOperator);
        OneLoginHelper.getInstance().preToken("app-1", timeoutMs, callback);
        await(1, 5000);
        return results.get(0);
    }

    @Test
    public void eachOperatorGivesMaskedNumberThenTokenFromAuthPage() throws Exception {
        String[][] sims = {{"46000", "CM"}, {"46001", "CU"}, {"46011", "CT"}};
        for (String[] s : sims) {
            JSONObject pre = preToken(s[0], 5000);
            assertEquals(pre.toString(), 200, pre.getInt("status"));
            assertEquals(s[1], pre.getString("operatorType"));
            // The mask keeps the first three and last four digits: 13812345678 becomes
            // 138****5678.
            assertEquals("138****5678", pre.getString("number"));
            String processId = pre.getString("process_id");
            assertEquals(32, processId.length());
            assertTrue(OneLoginHelper.getInstance().isPreTokenValid());

            results.clear();
            OneLoginHelper.getInstance().requestToken(new AuthThemeConfig.Builder().build(), callback);
            // No looper idling before this read, so requestToken must start the page within the
            // call itself.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(OneLoginActivity.class.getName(), started.getComponent().getClassName());
            OneLoginActivity page = Robolectric.buildActivity(OneLoginActivity.class, started).setup().get();
            // The privacy box is ticked before login is tapped.
            page.findViewById(id("gt_privacy_check")).performClick();
            page.findViewById(id("gt_login")).performClick();
            await(1, 5000);
            JSONObject token = results.get(0);
            assertEquals(token.toString(), 200, token.getInt("status"));
            assertEquals(processId, token.getString("process_id"));
            // The sign-in server reads the SIM's line from the operator's token.
            assertEquals(LINE, routes.phoneOf(processId, token.getString("token")));
            // Getting the token uses up the pre-token, so it is no longer valid.
            assertTrue(!OneLoginHelper.getInstance().isPreTokenValid());
        }
        // After each token the risk info went up encrypted with the session's origin key.
        for (int i = 0; i < 100 && routes.riskInfos.size() < 3; i++) {
            Thread.sleep(20);
        }
        assertEquals(3, routes.riskInfos.size());
        assertTrue(routes.riskInfos.get(0).getString("risk_info").contains("sim_operator"));
    }

    int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    @Test
    public void deviceChecksGiveTheirCodes() throws Exception {
        // Settings are never restored here, so a later code comes out while earlier failing
        // settings are still in place. Absent network therefore wins over SIM state, SIM state
        // over the data switch, and the data switch over the operator.
        assertEquals("-20204", preToken("310260", 5000).getString("errorCode"));
        assertEquals("-20203", preToken("", 5000).getString("errorCode"));
        sim.setDataEnabled(false);
        assertEquals("-20202", preToken("46000", 5000).getString("errorCode"));
        sim.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("-20201", preToken("46000", 5000).getString("errorCode"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("-20200", preToken("46000", 5000).getString("errorCode"));
        // None of these failures reached the server.
        assertTrue(server.requests("/onelogin/pre_token").isEmpty());
    }

    @Test
    public void slowPreTokenGivesTimeoutOnce() throws Exception {
        // Headers are delayed 1500 ms against a 300 ms timeout. Waiting 2.5 s more and still
        // finding one result shows the late response gives no second callback.
        server.route("/onelogin/pre_token",
                request -> routes.oneLoginPreToken(request).setHeadersDelay(1500, TimeUnit.MILLISECONDS));
        assertEquals("-20205", preToken("46001", 300).getString("errorCode"));
        await(2, 2500);
        assertEquals(1, results.size());
    }
}
