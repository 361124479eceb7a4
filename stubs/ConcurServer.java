/*
 * Stand-in for Concur's REST API, for runs and tests on this machine. It keeps users, expense
 * reports and trips as data and answers the endpoints the Concur operations call:
 * GET profile/v1/me, POST profile/identity/v4.1/Users/.search (its "eq" filter evaluated),
 * POST expensereports/v4/.../reports/{id}/{approve|sendBack|recall} and POST api/travel/trip/v1.1.
 * Every request needs the bearer token of a known user. Start: new ConcurServer().start(), or run
 * its main, which prints the base URL to set as the connection's url.
 */
package CalteBex;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConcurServer {
    /** A user: id, login name and the token it signs in with. */
    public record User(String id, String userName, String token) {
    }

    public final List<User> users = new ArrayList<>();
    /** Report id to report: state, lastComment, lastContext. */
    public final Map<String, JSONObject> reports = new LinkedHashMap<>();
    /** Trips as posted, with the login they were posted for. */
    public final List<JSONObject> trips = new ArrayList<>();
    private HttpServer server;

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        User caller = users.stream().filter(u -> ("Bearer " + u.token()).equals(auth)).findFirst().orElse(null);
        synchronized (this) {
            if (caller == null) {
                reply(ex, 401, "{\"error\":\"invalid_token\"}", "application/json");
            } else if (path.equals("/profile/v1/me")) {
                JSONObject me = new JSONObject().put("id", caller.id())
                    .put("com:concur:internal:Login:1.0", new JSONObject().put("usernames", caller.userName()));
                reply(ex, 200, me.toString(), "application/json");
            } else if (path.equals("/profile/identity/v4.1/Users/.search")) {
                reply(ex, 200, search(new JSONObject(body).optString("filter")), "application/json");
            } else if (path.startsWith("/expensereports/v4/")) {
                reportAction(ex, path, body);
            } else if (path.equals("/api/travel/trip/v1.1")) {
                String query = String.valueOf(ex.getRequestURI().getQuery());
                Matcher login = Pattern.compile("user_id=([^&]*)").matcher(query);
                String owner = query.contains("userid_type=login") && login.find() ? login.group(1) : caller.userName();
                String id = "T" + (trips.size() + 1);
                trips.add(new JSONObject().put("id", id).put("owner", owner).put("xml", body));
                reply(ex, 200, body.replaceFirst("(<Itinerary(?:\\s[^>]*[^/])?>)", "$1<TripId>" + id + "</TripId>"), "application/xml");
            } else {
                reply(ex, 404, "{\"message\":\"Not found\"}", "application/json");
            }
        }
    }

    private String search(String filter) {
        // Only a single attr eq "value" comparison with backslash escapes is understood: id is
        // checked against the user id and any other attribute against the login, both ignoring
        // case. SCIM filters, whose request form this follows, also define operators such as ne,
        // co and sw and joins with and and or. Any of those yields an empty list here.
        Matcher m = Pattern.compile("(\\w+) eq \"((?:[^\"\\\\]|\\\\.)*)\"").matcher(filter);
        JSONArray found = new JSONArray();
        if (m.matches()) {
            String value = m.group(2).replaceAll("\\\\(.)", "$1");
            for (User u : users) {
                String field = m.group(1).equalsIgnoreCase("id") ? u.id() : u.userName();
                if (field.equalsIgnoreCase(value)) {
                    found.put(new JSONObject().put("id", u.id()).put("userName", u.userName()));
                }
            }
        }
        // The list answer carries only totalResults and Resources, while a SCIM list response also
        // has a schemas member.
        return new JSONObject().put("totalResults", found.length()).put("Resources", found).toString();
    }

    private void reportAction(HttpExchange ex, String path, String body) throws IOException {
        Matcher m = Pattern.compile("/expensereports/v4/(?:users/[^/]+/context/([^/]+)/)?reports/([^/]+)/(approve|sendBack|recall)").matcher(path);
        JSONObject report = m.matches() ? reports.get(m.group(2)) : null;
        if (report == null) {
            reply(ex, 404, "{\"message\":\"Report not found\"}", "application/json");
            return;
        }
        JSONObject in = body.isBlank() ? new JSONObject() : new JSONObject(body);
        report.put("state", Map.of("approve", "APPROVED", "sendBack", "SENT_BACK", "recall", "RECALLED").get(m.group(3)));
        report.put("lastComment", in.optString("comment"));
        report.put("lastContext", m.group(1) == null ? "COMPANY" : m.group(1));
        reply(ex, 200, "{}", "application/json");
    }

    private static void reply(HttpExchange ex, int status, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    public static void main(String[] args) throws Exception {
        ConcurServer s = new ConcurServer();
        s.users.add(new User("u-1", "ann@example.com", "token-ann"));
        s.reports.put("R1", new JSONObject().put("state", "SUBMITTED"));
        System.out.println(s.start());
    }
}
