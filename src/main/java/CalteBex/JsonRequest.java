/*
 * A JSON document read and written by path. Paths start at /json and name members, with [n]
 * for an array element, as in /json/schemas[0]. setInput and getText read the value at the path
 * set by setPath; put builds a document that toString writes.
 */
package CalteBex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonRequest {
    private static final Pattern INDEXED = Pattern.compile("(.*)\\[(\\d+)\\]");
    private final JSONObject document = new JSONObject();
    private String text;
    private Object input;
    private String path = "/json";
    private boolean buildDom;

    /** When set, setInput parses the text at once instead of at the first read. */
    public void setBuildDom(boolean buildDom) {
        this.buildDom = buildDom;
    }

    public void setInput(String json) {
        text = json;
        input = null;
        if (buildDom) {
            parse();
        }
    }

    public void parse() {
        input = new JSONTokener(text).nextValue();
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The text at the path; throws when the document has none there. */
    public String getText() {
        if (input == null) {
            parse();
        }
        Object v = select(input, path);
        if (v == null) {
            throw new IllegalStateException("No value at " + path + ".");
        }
        return v.toString();
    }

    /** Sets a string at the path, making the objects and arrays on the way. */
    public void put(String path, String value, int type) {
        Object node = document;
        List<String> segs = segments(path);
        for (int s = 0; s < segs.size(); s++) {
            boolean last = s == segs.size() - 1;
            JSONObject obj = (JSONObject) node;
            Matcher m = INDEXED.matcher(segs.get(s));
            if (!m.matches()) {
                if (last) {
                    obj.put(segs.get(s), value);
                } else {
                    node = obj.optJSONObject(segs.get(s)) != null ? obj.getJSONObject(segs.get(s)) : new JSONObject();
                    obj.put(segs.get(s), node);
                }
                continue;
            }
            JSONArray arr = obj.optJSONArray(m.group(1)) != null ? obj.getJSONArray(m.group(1)) : new JSONArray();
            obj.put(m.group(1), arr);
            int i = Integer.parseInt(m.group(2));
            if (last) {
                arr.put(i, value);
            } else {
                node = arr.optJSONObject(i) != null ? arr.getJSONObject(i) : new JSONObject();
                arr.put(i, node);
            }
        }
    }

    @Override
    public String toString() {
        return document.toString();
    }

    /** The value at the path under the node, or null. */
    static Object select(Object node, String path) {
        for (String seg : segments(path)) {
            Matcher m = INDEXED.matcher(seg);
            String name = m.matches() ? m.group(1) : seg;
            node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
            if (m.matches()) {
                node = node instanceof JSONArray ? ((JSONArray) node).opt(Integer.parseInt(m.group(2))) : null;
            }
        }
        return node == JSONObject.NULL ? null : node;
    }

    private static List<String> segments(String path) {
        String p = path.startsWith("/json") ? path.substring(5) : path;
        List<String> out = new ArrayList<>();
        for (String s : p.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }
}
