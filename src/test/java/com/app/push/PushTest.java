/*
 * Tests MessageManager's push channel for a signed-in user. Opening MainActivity with a user set
 * makes the app fetch a comet URL from the stub and open a WebSocket, and PushApi records the
 * opens, requests and acknowledgements. server is static so the static helpers last and count can
 * read its requests; each test starts a new one in signInAndOpenMain. tearDown disconnects the
 * shared MessageManager and then stops the server. await polls a Callable every 100 ms and does
 * not idle the main looper.
 */
package com.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.controller.MessageController;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.User;
import com.app.security.MainActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;
import stub.PushApi;
import stub.StubServer;

/** Push messages for a signed-in user, from the main screen on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static StubServer server;

    /**
     * This overload waits for the socket to open; the other returns at once, so a test can observe
     * a failing URL fetch.
     */
    private void signInAndOpenMain() throws Exception {
        signInAndOpenMain(null);
        await(() -> PushApi.openCount() == 1);
    }

    private void signInAndOpenMain(String cometError) throws Exception {
        server = new StubServer().start();
        PushApi.install(server);
        // Set before the main screen opens, so the very first URL fetch answers with this error;
        // null gives a normal answer.
        PushApi.cometError = cometError;
        RuntimeData.getInstance().getAppConfig().apiUrl = server.baseUrl();
        RuntimeData.getInstance().isNetUsable = true;
        User user = new User();
        user.setId("u1");
        RuntimeData.getInstance().setUser(user);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // Removes the handler the chat test installs, so it cannot collect errors from later
        // tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        MessageManager.getInstance().unsubscribe(PushTest.class);
        MessageManager.getInstance().disconnect(); // the singleton outlives the test
        server.stop();
    }

    @Test
    public void chatsOnceWithReceiptsVipAndShare() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Uncaught errors on any thread are collected here, so a crash on a background thread
        // fails the assertion below instead of going unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        signInAndOpenMain();
        // Each batch is pushed twice: both copies are acknowledged, so c2 and s1 appear twice in
        // acked, yet each chat id is stored once.
        PushApi.push("chat", "[{\"id\":\"c1\",\"content\":\"hi\"},{\"id\":\"c2\",\"openVip\":true}]");
        PushApi.push("chat", "[{\"id\":\"c1\",\"content\":\"hi\"},{\"id\":\"c2\",\"openVip\":true}]");
        PushApi.push("share", "[{\"id\":\"s1\",\"title\":\"t\"}]");
        PushApi.push("share", "[{\"id\":\"s1\",\"title\":\"t\"}]");
        await(() -> Collections.frequency(PushApi.acked, "c2") == 2 && Collections.frequency(PushApi.acked, "s1") == 2
                && MessageController.getMessageHandler().getShare() != null);
        // Waits 1200 ms, enough for two delivery ticks, so any repeated delivery has happened
        // before the counts are read.
        Thread.sleep(1200); // two ticks: a repeat would be delivered by now
        assertEquals(List.of(), crashes); // a repeated share is not delivered as an empty list
        assertEquals(1, count("c1"));
        assertEquals(1, count("c2"));
        assertTrue(PushApi.acked.contains("c1"));
        assertEquals("s1", MessageController.getMessageHandler().getShare().getId());
        assertTrue(RuntimeData.getInstance().getUser().isVip());
    }

    @Test
    public void reconnectsOnCloseAndFetchesNewGzipUrlOn403() throws Exception {
        signInAndOpenMain();
        // The full path with its query string, compared after the reconnect.
        String path = last(PushApi.WS);
        PushApi.closeAll();
        // Two requests on the socket path with one open connection mean the client reconnected by
        // itself after the server closed it.
        await(() -> server.requests(PushApi.WS).size() == 2 && PushApi.openCount() == 1);
        assertEquals(path, last(PushApi.WS)); // same URL again

        PushApi.gzip(true);
        // A 403 with gzip on makes the client fetch the comet URL again and reconnect on a URL
        // ending in gz=1.
        PushApi.status403();
        await(() -> server.requests(PushApi.COMET_URL).size() == 2 && PushApi.openCount() == 1
                && last(PushApi.WS).endsWith("gz=1"));
        PushApi.push("chat", "[{\"id\":\"g1\",\"content\":\"zipped\"}]");
        await(() -> count("g1") == 1);
        List<Integer> statuses = new CopyOnWriteArrayList<>(); // as a screen that follows the connection
        MessageManager.getInstance().subscribe(PushTest.class, "status", false, new PushDispatcher() {
            public void onMessageArrived(String model, Object message) {}
            public void onStatusChanged(int status) { statuses.add(status); }
            public void onBatchMessages(String model, List messages) {}
        });
        // Connects again while a connection is already open; the anchored replaceFirst turns http
        // into ws, and https into wss, on the same socket path for user u1.
        MessageManager.getInstance().connect(server.baseUrl().replaceFirst("^http", "ws") + PushApi.WS + "?uid=u1");
        Thread.sleep(1500);
        assertEquals(1, PushApi.openCount());
        assertEquals(2, statuses.size()); // connecting, open: the replaced socket's late close reconnects nothing
    }

    @Test
    public void fetchesTheUrlAgainAfterAServerError() throws Exception {
        signInAndOpenMain("busy");
        await(() -> server.requests(PushApi.COMET_URL).size() == 1);
        Thread.sleep(300); // the error answer is handled
        PushApi.cometError = null;
        Robolectric.buildActivity(MainActivity.class).setup(); // the main screen opened again
        // Opening the main screen again must fetch the URL anew after the earlier error, and then
        // connect.
        await(() -> PushApi.openCount() == 1);
    }

    /**
     * Path of the most recent request to that path; throws if none was recorded.
     */
    private static String last(String path) {
        List<RecordedRequest> list = server.requests(path);
        return list.get(list.size() - 1).getPath();
    }

    private static long count(String id) {
        return MessageController.getMessageHandler().getChats().stream().map(Chat::getId).filter(id::equals).count();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 150 checks 100 ms apart, about 15 s.
        for (int i = 0; i < 150 && !done.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }
}
