/*
 * Posts itinerary XML to the travel trip endpoint and reads the reply. run must come first,
 * because it stores the session that buildReader later uses for its reader.
 */
package CalteBex;

import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public class ItineraryHandler implements ConcurIdentityHandler, ReaderFactory, Finishable {
    private ExecutionContext session;

    @Override
    public void run(ConnectionSettings cs, RequestData req, RunContext context) throws ConnectorException {
        this.session = context.getExecution();
        String fileLocation = this.session.getString("FileLocation");
        InputStream inputStream = (InputStream)this.session.getObject("stream:content");
        String loginId = this.session.getString("LoginId");
        String url = ApiSupport.buildUrl(ApiSupport.getBaseUrl(cs), "/api/travel/trip/v1.1");
        // When a login id is set, it is sent as user_id with userid_type=login.
        if (!StringUtils.isEmpty(loginId)) {
            url = url + "?userid_type=login&user_id=" + URLEncoder.encode(loginId, StandardCharsets.UTF_8);
        }

        HttpRequest apiRequest = ApiSupport.newRequest(cs, url, "application/xml");
        // FileLocation takes precedence over the stream content. With neither set, run throws
        // before any request is sent.
        if (!StringUtils.isEmpty(fileLocation)) {
            apiRequest.setFile(fileLocation);
        } else {
            if (inputStream == null) {
                throw Errors.create(393219, ErrorCategory.SQL, "{0} must be set.", "FileLocation or Content");
            }

            apiRequest.setContent(inputStream);
        }

        RequestSender task = new RequestSender(apiRequest, this);
        // The task runs asynchronously, with this handler as its callback.
        task.setAsync(true);
        task.send();
    }

    @Override
    public ResultReader buildReader(String commandTag, ReaderConfig config) {
        try {
            ItineraryReader reader = new ItineraryReader(this.session);
            reader.setConfig(config);
            Hashtable mapping = new Hashtable();
            // The /Itinerary element maps to the Content column, read repeatedly from that root
            // path with non-strict parsing.
            mapping.put("/Itinerary", "Content");
            reader.setMappings(mapping);
            reader.setHandler(this);
            reader.setStrict(false);
            reader.setRepeating(true);
            reader.setRootPath("/Itinerary");
            return reader;
        } catch (Exception e) {
            // Any setup failure yields null instead of an exception.
            return null;
        }
    }

    @Override
    public void finish(ExecutionContext context) throws ConnectorException {
        context.close();
    }
}
