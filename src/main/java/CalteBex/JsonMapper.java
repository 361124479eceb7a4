/*
 * Reads a JSON reply into records. A mapping path is taken from the record: the root path before
 * it is dropped, and [path] marks a path inside the record. Without mappings every plain member of
 * the record becomes a column of the same name.
 */
package CalteBex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonMapper extends ResultReader {
    public JsonMapper(ExecutionContext context) {
        super(context);
    }

    @Override
    public void read(String body) throws Exception {
        if (RequestParams.isBlank(body)) {
            return;
        }
        Object root = JsonRequest.select(new JSONTokener(body).nextValue(), rootPath);
        List<Object> records = new ArrayList<>();
        if (root instanceof JSONArray && repeating) {
            ((JSONArray) root).forEach(records::add);
        } else if (root != null) {
            records.add(root);
        }
        for (Object rec : records) {
            Item item = new Item();
            if (mappings.isEmpty() && rec instanceof JSONObject) {
                JSONObject obj = (JSONObject) rec;
                for (String key : obj.keySet()) {
                    if (!(obj.get(key) instanceof JSONObject || obj.get(key) instanceof JSONArray)) {
                        item.setValue(key, String.valueOf(obj.get(key)));
                    }
                }
            }
            for (Object o : mappings.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                Object v = JsonRequest.select(rec, relative((String) e.getKey()));
                if (v != null) {
                    item.setValue((String) e.getValue(), v.toString());
                }
            }
            emit(item);
        }
    }

    private String relative(String path) {
        if (path.startsWith("[") && path.endsWith("]")) {
            return path.substring(1, path.length() - 1);
        }
        return path.startsWith(rootPath) ? path.substring(rootPath.length()) : path;
    }
}
