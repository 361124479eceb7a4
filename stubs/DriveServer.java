/*
 * Stand-in for Google Drive's REST API, for runs and tests on this machine. It keeps files as data
 * and answers GET /drive/v3/files (the q filter evaluated: name =, name contains, mimeType =,
 * 'id' in parents, joined with and; paged by pageSize and nextPageToken) and resumable uploads:
 * POST /upload/drive/v3/files?uploadType=resumable opens a session named in the Location header,
 * and PUT to it takes Content-Range chunks, answering 308 with a Range header until the file is
 * complete. It stores at most acceptLimit bytes of each chunk, as a server that is cut off does.
 * A request without the known bearer token gets Drive's error JSON. Start: new DriveServer(token)
 * .start() gives the URL to set as the connector's URL setting.
 */
package CalteBex;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public class DriveServer {
    public final List<JSONObject> files = new ArrayList<>();
    public final Map<String, byte[]> contents = new HashMap<>();
    public int acceptLimit = Integer.MAX_VALUE;
    private final String token;
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> received = new HashMap<>();
    private HttpServer server;
    private String base;

    public DriveServer(String token) {
        this.token = token;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            reply(ex, 401, new JSONObject().put("error", new JSONObject().put("code", 401).put("message", "Invalid Credentials")).toString());
        } else if (ex.getRequestURI().getPath().equals("/drive/v3/files")) {
            list(ex, query);
        } else if (ex.getRequestMethod().equals("POST") && "resumable".equals(query.get("uploadType"))) {
            String id = "s" + (sessions.size() + 1);
            sessions.put(id, new JSONObject(new String(body, StandardCharsets.UTF_8)));
            received.put(id, new ByteArrayOutputStream());
            ex.getResponseHeaders().set("Location", base + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + id);
            reply(ex, 200, "");
        } else if (ex.getRequestMethod().equals("PUT") && sessions.containsKey(query.get("upload_id"))) {
            chunk(ex, query.get("upload_id"), body);
        } else {
            reply(ex, 404, new JSONObject().put("error", new JSONObject().put("code", 404).put("message", "Not Found")).toString());
        }
    }

    private void list(HttpExchange ex, Map<String, String> query) throws IOException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject f : files) {
            if (matches(f, query.getOrDefault("q", ""))) {
                found.add(f);
            }
        }
        // The page token is a decimal offset into the matches and is parsed as a number, whereas
        // Drive's nextPageToken is an opaque string.
        int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
        int size = Integer.parseInt(query.getOrDefault("pageSize", "100"));
        JSONObject page = new JSONObject().put("files", new JSONArray(found.subList(start, Math.min(found.size(), start + size)))).put("incompleteSearch", false);
        if (start + size < found.size()) {
            page.put("nextPageToken", String.valueOf(start + size));
        }
        reply(ex, 200, page.toString());
    }

    private static boolean matches(JSONObject file, String q) {
        // Parentheses are dropped and terms are split only on and. Drive's query language also has
        // or, not and more operators, and any of those leaves the term unmatched here, which
        // excludes the file. A quoted value also cannot hold a backslash-escaped quote, which
        // Drive allows.
        for (String term : q.replaceAll("[()]", "").split("(?i)\\s+and\\s+")) {
            Matcher m = Pattern.compile("\\s*(?:(\\w+)\\s*(=|contains)\\s*'([^']*)'|'([^']*)'\\s+in\\s+parents)\\s*").matcher(term);
            if (term.isBlank()) {
                continue;
            }
            if (!m.matches()) {
                return false;
            }
            boolean ok = m.group(4) != null ? file.optJSONArray("parents") != null && file.getJSONArray("parents").toList().contains(m.group(4))
                : m.group(2).equals("=") ? file.optString(m.group(1)).equals(m.group(3)) : file.optString(m.group(1)).contains(m.group(3));
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private void chunk(HttpExchange ex, String id, byte[] body) throws IOException {
        ByteArrayOutputStream got = received.get(id);
        Matcher m = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Range")));
        if (!m.matches() || Long.parseLong(m.group(1)) != got.size()) {
            reply(ex, 400, new JSONObject().put("error", new JSONObject().put("code", 400).put("message", "Bad Content-Range")).toString());
            return;
        }
        got.write(body, 0, Math.min(body.length, acceptLimit));
        long total = Long.parseLong(m.group(3));
        if (got.size() < total) {
            ex.getResponseHeaders().set("Range", "bytes=0-" + (got.size() - 1));
            reply(ex, 308, "");
            return;
        }
        JSONObject file = sessions.remove(id).put("id", "f" + (files.size() + 1)).put("size", String.valueOf(total));
        files.add(file);
        contents.put(file.getString("id"), got.toByteArray());
        reply(ex, 200, file.toString());
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
        ex.close();
    }
}
