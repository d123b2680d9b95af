/*
 * Tests one-tap login through LoginManager against a local stub server serving the GY, sign-in and
 * app routes, with a faked SIM that has mobile data, an operator code and the line LINE. setUp
 * ties the app's token check to GyServer, so a token passes only when GY knows its phone. It also
 * resets LoginManager so a pre-login from another test cannot answer. Flows start from
 * MainActivity, which opens OneLoginActivity while logged out; next waits for and builds that
 * page. Callbacks and toasts are polled with waitFor, which drains the main looper between checks.
 */
package com.app.gy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.push.MessageManager;
import com.app.security.MainActivity;
import com.app.security.R;
import com.g.bratanix.GYManager;
import com.geetest.onelogin.activity.OneLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stub.AppApi;
import stub.GyServer;
import stub.SignInRoutes;
import stub.StubServer;

/** One-tap login from the main screen against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private static final String LINE = "13812345678";
    private final Application app = RuntimeEnvironment.getApplication();
    private TelephonyManager tm;
    private StubServer server;
    private SignInRoutes signIn;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        GyServer gy = GyServer.install(server, signIn = SignInRoutes.install(server));
        // A gyuid and token pair is accepted only when GyServer resolves it to a phone number.
        AppApi.install(server).tokenCheck = (gyuid, token) -> gy.phoneOf(gyuid, token) != null;
        RuntimeData.getInstance().getAppConfig().apiUrl = server.baseUrl();
        // Marks the network usable directly, without a connectivity broadcast.
        RuntimeData.getInstance().isNetUsable = true;
        tm = app.getSystemService(TelephonyManager.class);
        // Maps the default data subscription to this same manager, so per-subscription lookups see
        // the SIM values set below.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        shadowOf(tm).setDataEnabled(true);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setLine1Number(LINE);
        GYManager.getInstance().setServerUrl(server.baseUrl());
        LoginManager.getInstance().init(app);
        LoginManager.getInstance().cancelLogin(); // no pre-login left from another test
    }

    @After
    public void tearDown() throws Exception {
        MessageManager.getInstance().disconnect();
        server.stop();
    }

    /** The activity that opens next (main screen, auth page). */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent; once it is found, the short-circuit stops the
        // polling from consuming more started activities.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** A logged-out main screen opens the auth page. */
    private OneLoginActivity authPage() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return next(OneLoginActivity.class);
    }

    /**
     * Looks the name up as a resource id first; a zero id means no such id, and the first view
     * whose text matches is used instead, which throws if none does.
     */
    private static TextView view(Activity page, String text) {
        int id = page.getResources().getIdentifier(text, "id", page.getPackageName());
        if (id != 0) return page.findViewById(id);
        ArrayList<View> views = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) views.get(0);
    }

    @Test
    public void otherLoginAndBackLeaveLoggedOut() throws Exception {
        OneLoginActivity page = authPage();
        view(page, "其他手机号登录").performClick();
        // Choosing another number closes the auth page and shows the login_other toast.
        assertTrue(page.isFinishing());
        assertEquals(app.getString(R.string.login_other), ShadowToast.getTextOfLatestToast());
        authPage().onBackPressed();
        // Pressing back on the auth page cancels the login: the cancel toast appears and no user
        // is stored.
        waitFor(() -> app.getString(R.string.login_cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(RuntimeData.getInstance().getUser());
        ShadowToast.reset(); // cancelLogin: the page's back reaches nobody any more
        OneLoginActivity page2 = authPage();
        // Cancelling while this page is open means its later back press gives no toast, even after
        // 300 ms and an idle.
        LoginManager.getInstance().cancelLogin();
        page2.onBackPressed();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void verifyPhoneGivesAccessCodeAndFailsForAnotherLineOrWithoutSim() throws Exception {
        // Slot 0 takes the gyuid and slot 1 the token or the failure message, so waiting on slot 1
        // covers both outcomes.
        String[] result = new String[2];
        LoginCallback callback = new LoginCallback() {
            public void onSuccess(String gyuid, String token) { result[0] = gyuid; result[1] = token; }
            public void onFailed(String message) { result[1] = message; }
            public void onCancel() { }
            public void onOtherLogin() { }
        };
        LoginManager.getInstance().verifyPhone(LINE, callback);
        waitFor(() -> result[1] != null);
        assertNotNull(result[0]);
        // The returned token must map back to LINE at the sign-in stub.
        assertEquals(LINE, signIn.phoneOfOnePassToken(result[1]));
        result[0] = result[1] = null;
        LoginManager.getInstance().verifyPhone("18600000000", callback); // not the SIM's line
        waitFor(() -> result[1] != null);
        assertNull(result[0]);
        // A number other than the SIM's line fails, and no gyuid is set.
        assertEquals("the number is not the SIM's", result[1]);

        // With the SIM absent, verifyPhone fails with the SDK's no-SIM message.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        result[0] = result[1] = null;
        LoginManager.getInstance().verifyPhone(LINE, callback);
        waitFor(() -> result[1] != null);
        assertEquals("没有sim卡", result[1]);
        // the main screen's login shows the SDK's message and stays logged out
        Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen's login shows that same message as a toast and leaves the user unset.
        waitFor(() -> "没有sim卡".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(RuntimeData.getInstance().getUser());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s, before the
        // final assertion.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
