/*
 * Stand-in for the servers this app talks to (the app's API server and the one-tap sign-in servers): one program on
 * okhttp3's MockWebServer, listening on 127.0.0.1 with a free port, state in memory. Each area adds its routes in
 * its own class (route(path, handler)); answers are computed from what the clients sent.
 */
package stub;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StubServer extends Dispatcher {
    /** One endpoint: computes the answer from the request. */
    public interface Route {
        MockResponse handle(RecordedRequest request) throws Exception;
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request received, in order. */
    public final List<RecordedRequest> received = new CopyOnWriteArrayList<>();

    public StubServer() {
        server.setDispatcher(this);
    }

    /** Starts listening on 127.0.0.1 with a free port. */
    public StubServer start() throws IOException {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** Stops listening (not named shutdown: MockWebServer calls Dispatcher.shutdown itself when it stops). */
    public void stop() throws IOException {
        server.shutdown();
    }

    /** Base URL without the trailing slash, e.g. http://127.0.0.1:4711 */
    public String baseUrl() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    /** Registers the handler of a path (the path without query string). */
    public void route(String path, Route handler) {
        routes.put(path, handler);
    }

    /** The requests received on a path. */
    public List<RecordedRequest> requests(String path) {
        List<RecordedRequest> list = new java.util.ArrayList<>();
        for (RecordedRequest r : received) {
            if (path.equals(pathOf(r))) {
                list.add(r);
            }
        }
        return list;
    }

    static String pathOf(RecordedRequest request) {
        String path = request.getPath();
        int q = path.indexOf('?');
        return q < 0 ? path : path.substring(0, q);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        received.add(request);
        Route route = routes.get(pathOf(request));
        if (route == null) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            return route.handle(request);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }
}
