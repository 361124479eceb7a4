/*
 * What a response carries besides its body: its HTTP headers.
 */
package CalteBex;

import java.util.LinkedHashMap;

public class ResponseResult {
    public final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }
}
