/*
 * A Robolectric test checks OnePassHelper.getToken against stub routes under /onepass. For each of
 * three SIM operators, asking with the SIM's own line number must give a token that the stub maps
 * back to that number, and asking with another number must fail with -40401.
 */
package com.geetest.onepassv2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.geetest.onepassv2.h.TokenListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.SignInRoutes;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OnePassTest {
    StubServer server;
    final List<JSONObject> results = new CopyOnWriteArrayList<>();
    /**
     * Success and failure go into the same list, so check returns the first result whichever way
     * it went.
     */
    final TokenListener listener = new TokenListener() {
        @Override
        public void onTokenSuccess(JSONObject result) {
            results.add(result);
        }

        @Override
        public void onTokenFail(JSONObject result) {
            results.add(result);
        }
    };

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Clears, calls, then idles the main looper for up to 5 s. get(0) throws if no result arrived.
     */
    JSONObject check(String phone) throws Exception {
        results.clear();
        OnePassHelper.getInstance().getToken(phone, "app-1", listener);
        long end = System.currentTimeMillis() + 5000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return results.get(0);
    }

    @Test
    public void tokenOnlyForTheSimsOwnNumber() throws Exception {
        server = new StubServer().start();
        SignInRoutes routes = SignInRoutes.install(server);
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        ShadowTelephonyManager sim = shadowOf(tm);
        sim.setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        sim.setDataEnabled(true);
        // This line number is the one that check must accept below; the other number differs from
        // it.
        sim.setLine1Number("18612345678");
        OnePassHelper.getInstance().init(app);
        OnePassHelper.getInstance().setServerUrl(server.baseUrl() + "/onepass");
        for (String simOperator : new String[]{"46000", "46001", "46011"}) {
            sim.setSimOperator(simOperator);
            JSONObject ok = check("18612345678");
            assertEquals(ok.toString(), "18612345678", routes.phoneOfOnePassToken(ok.getString("token")));
            assertEquals("-40401", check("18600000000").getString("errorCode"));
        }
    }
}
