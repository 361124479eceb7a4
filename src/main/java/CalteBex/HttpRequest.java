/*
 * A request to a REST API: URL, content type, headers, and a body read from a file or a stream.
 */
package CalteBex;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    public final String url;
    public final String contentType;
    public final Map<String, String> headers = new LinkedHashMap<>();
    private String file;
    private InputStream content;

    public HttpRequest(String url, String contentType) {
        this.url = url;
        this.contentType = contentType;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public InputStream getContent() {
        return content;
    }
}
