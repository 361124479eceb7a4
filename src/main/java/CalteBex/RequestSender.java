/*
 * Sends one request and reads its reply. It posts when asked or when there is a body, file or
 * stream to send; an error status is raised as a ConnectorException. The reply goes to the given
 * reader, or to the one the factory builds, and a factory that is Finishable is told when the
 * reply is read. When async, the exchange runs on its own thread and a failure fails the reader's
 * context.
 */
package CalteBex;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.file.Path;

public class RequestSender {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private final HttpRequest request;
    private final ReaderFactory factory;
    private ResultReader reader;
    private boolean post;
    private boolean async;
    private String body;

    public RequestSender(HttpRequest request, ResultReader reader) {
        this.request = request;
        this.reader = reader;
        this.factory = null;
    }

    public RequestSender(HttpRequest request, ReaderFactory factory) {
        this.request = request;
        this.factory = factory;
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void send() throws ConnectorException {
        if (factory != null) {
            reader = factory.buildReader(request.url, new ReaderConfig());
        }
        if (!async) {
            try {
                exchange();
            } finally {
                finish();
            }
            return;
        }
        Thread thread = new Thread(() -> {
            try {
                exchange();
            } catch (ConnectorException e) {
                if (reader != null && reader.getContext() != null) {
                    reader.getContext().fail(e);
                }
            } finally {
                try {
                    finish();
                } catch (ConnectorException ignored) {
                    // the context already carries the first error
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void finish() throws ConnectorException {
        if (factory instanceof Finishable && reader != null) {
            ((Finishable) factory).finish(reader.getContext());
        }
    }

    private void exchange() throws ConnectorException {
        HttpResponse<String> response;
        try {
            java.net.http.HttpRequest.Builder b = java.net.http.HttpRequest.newBuilder(URI.create(request.url));
            request.headers.forEach(b::header);
            b.header("Accept", request.contentType);
            java.net.http.HttpRequest.BodyPublisher publisher = request.getFile() != null
                ? java.net.http.HttpRequest.BodyPublishers.ofFile(Path.of(request.getFile()))
                : request.getContent() != null ? java.net.http.HttpRequest.BodyPublishers.ofInputStream(request::getContent)
                : body != null ? java.net.http.HttpRequest.BodyPublishers.ofString(body) : null;
            if (publisher != null || post) {
                b.header("Content-Type", request.contentType);
                b.POST(publisher != null ? publisher : java.net.http.HttpRequest.BodyPublishers.noBody());
            }
            response = CLIENT.send(b.build(), HttpResponse.BodyHandlers.ofString());
        } catch (Exception e) {
            throw Errors.create(0, "The request to {0} failed: {1}", request.url, Diagnostics.describe(e));
        }
        if (response.statusCode() >= 400) {
            throw Errors.create(response.statusCode(), "The request to {0} failed with HTTP {1}: {2}", request.url, response.statusCode(), response.body());
        }
        try {
            if (reader != null) {
                reader.read(response.body());
            }
        } catch (ConnectorException e) {
            throw e;
        } catch (Exception e) {
            throw Errors.create(0, "The reply of {0} could not be read: {1}", request.url, Diagnostics.describe(e));
        }
    }
}
