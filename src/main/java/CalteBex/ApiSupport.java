/*
 * Helpers of the REST API operations: required inputs, the base URL setting, URL paths, requests
 * that carry the OAuth token, and the reader of an action's reply.
 */
package CalteBex;

public final class ApiSupport {
    /** Used when the connection sets no url. */
    static final String DEFAULT_BASE_URL = "https://us.api.concursolutions.com";

    private ApiSupport() {
    }

    public static String require(String value, String name) throws ConnectorException {
        if (StringUtils.isNullOrEmpty(value)) {
            throw Errors.create(393219, ErrorCategory.SQL, "{0} must be set.", name);
        }
        return value;
    }

    public static String getBaseUrl(ConnectionSettings settings) {
        return settings.getProperty("url", DEFAULT_BASE_URL);
    }

    /** Joins the base URL and the path with one slash. */
    public static String buildUrl(String base, String path) {
        return base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }

    public static HttpRequest newRequest(ConnectionSettings settings, String url, String contentType) {
        HttpRequest request = new HttpRequest(url, contentType);
        String token = settings.getProperty("oauthaccesstoken");
        if (!StringUtils.isNullOrEmpty(token)) {
            request.headers.put("Authorization", "Bearer " + token);
        }
        return request;
    }

    /** The reader of an action's reply, which the action only checks for errors. */
    public static ResultReader newParser(ActionMessage message, String uri, Object options, ReaderConfig config) {
        JsonMapper reader = new JsonMapper(null);
        reader.setConfig(config);
        return reader;
    }
}
