package tracker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the tracker server, which can't be had here: an HTTP server on 127.0.0.1 that
 * gunzips, parses, keeps and prints each post. It answers the register path with a user id (the
 * one sent, else a new one) and the attribution worked out from the sent referrer, and every
 * other path with {"success":true} plus the "set" lines it was given. A status other than 200
 * is answered with that status and no body.
 */
public class TrackerStub {

    /** One post as received. */
    public static class Post {
        public final String path;
        public final JSONObject body;

        Post(String path, JSONObject body) {
            this.path = path;
            this.body = body;
        }
    }

    public final List<Post> posts = new CopyOnWriteArrayList<Post>();
    public final List<String> setLines = new CopyOnWriteArrayList<String>();
    public volatile int status = 200;

    private final HttpServer server;
    private final List<String> campaigns = new ArrayList<String>();
    private final List<String> channels = new ArrayList<String>();
    private int users;

    private TrackerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a tracker on 127.0.0.1; port 0 takes any free port. */
    public static TrackerStub start(int port) throws IOException {
        return new TrackerStub(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies posted so far to a path, oldest first. */
    public List<JSONObject> received(String path) {
        List<JSONObject> bodies = new ArrayList<JSONObject>();
        for (Post post : posts) {
            if (post.path.equals(path)) {
                bodies.add(post.body);
            }
        }
        return bodies;
    }

    /** Waits up to timeoutMillis for count posts to a path and returns those there are. */
    public List<JSONObject> await(String path, int count, long timeoutMillis) throws InterruptedException {
        for (long waited = 0; received(path).size() < count && waited < timeoutMillis; waited += 20) {
            Thread.sleep(20);
        }
        return received(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            String path = exchange.getRequestURI().getPath();
            JSONObject body = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            System.out.println("tracker received " + path + " " + body);
            posts.add(new Post(path, body));
            if (status != 200) {
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            JSONObject answer = path.endsWith("/register") ? register(body) : new JSONObject().put("success", true);
            if (!setLines.isEmpty() && !path.endsWith("/register")) {
                answer.put("set", new JSONArray(setLines));
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            System.out.println("tracker failed: " + e);
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private synchronized JSONObject register(JSONObject body) throws Exception {
        JSONObject user = body.optJSONObject("user");
        String userId = user == null ? "" : user.optString("user_id");
        if (userId.isEmpty()) {
            userId = "user-" + (++users);
        }
        JSONObject referrer = body.optJSONObject("referrer");
        String campaign = referrer == null ? "" : referrer.optString("utm_campaign");
        String channel = referrer == null ? "" : referrer.optString("utm_medium");
        String source = referrer == null ? "" : referrer.optString("utm_source");
        return new JSONObject()
                .put("success", true)
                .put("user_id", userId)
                .put("campaign_id", number(campaigns, campaign))
                .put("campaign_name", campaign)
                .put("channel_id", number(channels, channel))
                .put("channel_name", channel)
                .put("publisher", source);
    }

    /** 0 for no name, else the name's place (from 1) among the distinct names seen. */
    private static int number(List<String> names, String name) {
        if (name.isEmpty()) {
            return 0;
        }
        if (!names.contains(name)) {
            names.add(name);
        }
        return names.indexOf(name) + 1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
