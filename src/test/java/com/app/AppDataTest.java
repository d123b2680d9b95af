/*
 * Robolectric tests of app-wide runtime behaviour against a local stub server: app status reports,
 * network-return callbacks, the launch location fix and the template load result. Before each test
 * a fresh StubServer starts with the AppApi routes and the app's API URL points at it; after each
 * test it stops. Asynchronous results are awaited by polling while draining the main looper.
 * Network changes are faked by swapping the shadow's active network and sending the connectivity
 * broadcast.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.app.activity.CoreActivity;
import com.app.activity.CoreLaunchActivity;
import com.app.controller.AppController;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.AppApi;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest {
    /**
     * Empty subclass so Robolectric has a concrete activity to build; all of its behaviour is
     * inherited from CoreActivity.
     */
    public static class PlainActivity extends CoreActivity {
    }

    public static class LaunchActivity extends CoreLaunchActivity {
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private AppApi api;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        api = AppApi.install(server);
        // Set after the server starts, since baseUrl carries the port chosen at start; the app's
        // requests in the test then reach this server.
        RuntimeData.getInstance().getAppConfig().apiUrl = server.baseUrl();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and then idling the main looper so posted callbacks
     * run, about 5 s in all; the final assertTrue fails the test if the condition is still false.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // true installs a connected Wi-Fi NetworkInfo; false sets null, meaning no active network
        // at all.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast lets receivers registered for CONNECTIVITY_ACTION see the change, and
        // idling the looper delivers it before this method returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // foreground "1" (first report fails and is retried), background offline "0" waits for the network
    @Test
    public void appStatusReachesServer() throws Exception {
        // Makes the stub fail the first status report, so two requests reach /app/status while
        // statuses holds "1" only once.
        api.failStatus = 1;
        // Checked before the screen opens, so the dialog read after the network drops is known to
        // come from that loss.
        assertNull(ShadowDialog.getLatestDialog());
        ActivityController<PlainActivity> screen = Robolectric.buildActivity(PlainActivity.class).setup();
        await(() -> api.statuses.equals(Arrays.asList("1")));
        assertEquals(2, server.requests("/app/status").size());

        setNetwork(false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // network loss: the screen's net dialog
        // Pausing and stopping sends the app to the background while offline; after 200 ms and an
        // idle the count is still 2, so the background report has not gone out.
        screen.pause().stop();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.requests("/app/status").size());
        setNetwork(true);
        // Only after the network returns does "0" follow "1" in the recorded statuses.
        await(() -> api.statuses.equals(Arrays.asList("1", "0")));
    }

    // net callbacks: run once when the network returns, not while it is down, not after unregistering
    @Test
    public void netCallbacksRunOnceWhenNetworkReturns() {
        RuntimeData data = RuntimeData.getInstance();
        data.initLazy();
        List<String> ran = new ArrayList<>();
        data.registerNetCallback("a", () -> ran.add("a"));
        data.registerNetCallback("b", () -> ran.add("b"));
        // "b" is removed before any network change, so only "a" is eligible to run.
        data.unRegisterNetCallback("b");
        setNetwork(false);
        assertFalse(data.isNetUsable);
        assertTrue(ran.isEmpty());
        setNetwork(true);
        // A second connected broadcast must not run "a" again; the expected list holds it once.
        setNetwork(true);
        assertTrue(data.isNetUsable);
        assertEquals(Arrays.asList("a"), ran);
    }

    // at launch, with one location permission (either is enough), the launcher's getLocation gets a fix
    @Test
    public void launchGetsLocationFix() {
        // With only fine location granted, the fix must still arrive.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The shadow delivers this fix to registered listeners; the idle lets the main-thread
        // callback store it in RuntimeData.
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(RuntimeData.getInstance().getLocation());
        // Latitude is compared within 1e-6, so 31.23 must arrive unchanged.
        assertEquals(31.23, RuntimeData.getInstance().getLocation().getLatitude(), 1e-6);
    }

    // loadTemplate: false (never null) on a server error and when the server is unreachable; true with a user
    @Test
    public void templateTrueOnlyWithUserAndServer() throws Exception {
        List<Object> results = new ArrayList<>();
        // Every callback value, a null included, is appended, so the final list checks both the
        // values and how many calls came.
        RequestDataCallback<Boolean> collect = new RequestDataCallback<Boolean>() {
            @Override
            public void dataCallback(Boolean ok) {
                results.add(ok);
            }
        };
        // No user is set yet, so this first call is expected to give false.
        AppController.getInstance().getUserController().loadTemplate(true, collect);
        await(() -> results.size() == 1);
        User user = new User();
        user.setId("u1");
        RuntimeData.getInstance().setUser(user);
        AppController.getInstance().getUserController().loadTemplate(true, collect);
        await(() -> results.size() == 2);
        // With the server stopped the request cannot connect, and the expected result is false
        // rather than null.
        server.stop();
        AppController.getInstance().getUserController().loadTemplate(true, collect);
        await(() -> results.size() == 3);
        assertEquals(Arrays.asList(false, true, false), results);
    }
}
