/*
 * Base of the REST connectors. It keeps the request being built (URL, query parameters, body,
 * content type, token, extra header lines, Range) and, after execute, the reply's status line,
 * headers and body; a reply that is not 2xx goes to handleErrorResponse. cleanup clears the
 * request but keeps the reply until the next request, so it can still be read after a failure.
 * Settings are read and written by name through config.
 */
package CalteBex;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.Vector;

public abstract class HttpConnectorBase {
    /** Methods by the code execute takes. */
    static final String[] METHODS = {"GET", "POST", "HEAD", "DELETE", "PATCH", "PUT"};
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    protected final Vector queryParameters = new Vector();
    protected final TextBuffer rangeValue = new TextBuffer();
    protected JsonRequest responseParser = new JsonRequest();
    protected boolean reconfigureOAuth = true;
    protected boolean skipDispatch;
    protected long transferPosition;
    private String url = "";
    private String token = "";
    private String contentType = "application/json";
    private String extraHeaders = "";
    private byte[] requestBody = Constants.EMPTY_BYTES;
    private int logLevel = 1;
    private String statusLine = "";
    private java.net.http.HttpHeaders responseHeaders;
    private String responseBody = "";

    protected HttpConnectorBase(Object parent, Object winclass) {
    }

    /** Gets or sets a setting: "name", "name[index]" or "name=value". */
    public String config(String setting) {
        return config(new ParameterRequest(setting));
    }

    protected String config(ParameterRequest request) throws DriveException {
        if (request.isName("LogLevel")) {
            if (request.isGet()) {
                return String.valueOf(logLevel);
            }
            logLevel = request.getInt();
            return "";
        }
        throw new DriveException(201, "Unknown setting: " + request.getName() + ".");
    }

    public void setAccessToken(String token) {
        this.token = token == null ? "" : token;
    }

    public String getAccessToken() {
        return token;
    }

    public void setRange(String range) {
        rangeValue.set(range);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** Restores the defaults of the request and forgets the last reply. */
    public void reset() {
        token = "";
        contentType = "application/json";
        rangeValue.clear();
        logLevel = 1;
        transferPosition = 0;
        skipDispatch = false;
        cleanup();
        statusLine = "";
        responseHeaders = null;
        responseBody = "";
        resetResponseParser();
    }

    protected void addQueryParameter(String name, String value) {
        queryParameters.add(new QueryParameter(name, value));
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    protected void setRequestBody(byte[] buffer, int offset, int length) {
        requestBody = buffer == null ? Constants.EMPTY_BYTES : ByteArrays.slice(buffer, offset, length);
    }

    /** Header lines, each "Name: value" ending in CRLF, sent with the next request. */
    protected void setExtraHeaders(String headers) {
        extraHeaders = headers;
    }

    protected void clearRequestHeaders() {
        extraHeaders = "";
    }

    public String getStatusLine() {
        return statusLine;
    }

    public String getResponseHeader(String name) {
        return responseHeaders == null ? "" : responseHeaders.firstValue(name).orElse("");
    }

    public String getResponseBody() {
        return responseBody;
    }

    protected static int compareText(String a, String b) {
        return a.compareToIgnoreCase(b);
    }

    protected static int compareKeys(String a, String b) {
        return a.compareToIgnoreCase(b);
    }

    protected static int textLength(String s) {
        return s == null ? 0 : s.length();
    }

    protected static void splitText(String text, String separator, StringList out) {
        for (String part : text.split(java.util.regex.Pattern.quote(separator))) {
            out.add(part);
        }
    }

    protected void resetResponseParser() {
        responseParser = new JsonRequest();
    }

    /** Hands the reply body to the response parser. */
    protected void dispatchResponse() {
        responseParser.setInput(responseBody);
    }

    /** Clears the request; the last reply stays readable. */
    protected void cleanup() {
        url = "";
        requestBody = Constants.EMPTY_BYTES;
        queryParameters.clear();
        extraHeaders = "";
    }

    protected void sendRequest(String path, int method, byte[] buffer, int length, boolean merge) {
        setUrl(path);
        setRequestBody(buffer, 0, length < 0 ? buffer.length : length);
        try {
            execute(method, merge);
        } finally {
            cleanup();
        }
    }

    protected abstract void sendChunk(UploadChunk chunk, long fileSize);

    /** Sends the request built so far with the method of that code. */
    protected void execute(int method, boolean merge) {
        java.net.http.HttpRequest.Builder b = java.net.http.HttpRequest.newBuilder(URI.create(url));
        if (!token.isEmpty()) {
            b.header("Authorization", "Bearer " + token);
        }
        if (rangeValue.length() > 0) {
            b.header("Range", rangeValue.get());
        }
        for (String line : extraHeaders.split("\r\n")) {
            int colon = line.indexOf(':');
            // The client computes Content-Length itself.
            if (colon > 0 && !line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                b.header(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        if (requestBody.length > 0) {
            b.header("Content-Type", contentType);
        }
        b.method(METHODS[method], requestBody.length > 0 || method == 1 || method == 5
            ? java.net.http.HttpRequest.BodyPublishers.ofByteArray(requestBody) : java.net.http.HttpRequest.BodyPublishers.noBody());
        HttpResponse<String> response;
        try {
            response = CLIENT.send(b.build(), HttpResponse.BodyHandlers.ofString());
        } catch (Exception e) {
            throw new DriveException(600, "The request to " + url + " failed: " + Diagnostics.describe(e));
        }
        statusLine = "HTTP/1.1 " + response.statusCode();
        responseHeaders = response.headers();
        responseBody = response.body();
        if (response.statusCode() / 100 != 2) {
            TextBuffer data = new TextBuffer();
            data.set(responseBody);
            handleErrorResponse(data);
        }
    }

    protected void handleErrorResponse(TextBuffer data) {
        throw new DriveException(600, statusLine + ": " + data.get());
    }
}
