/*
 * Identity, expense report actions and itineraries against the stand-in Concur server.
 */
package CalteBex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test gets a new local server seeded with two users and two reports in state SUBMITTED, and
 * settings that point at it with ann's token.
 */
class ConcurTest {
    private ConcurServer server;
    private ConnectionSettings settings;

    @BeforeEach
    void start() throws Exception {
        server = new ConcurServer();
        server.users.add(new ConcurServer.User("u-1", "ann@example.com", "token-ann"));
        server.users.add(new ConcurServer.User("u-2", "bob@example.com", "token-bob"));
        server.reports.put("R1", new JSONObject().put("state", "SUBMITTED"));
        server.reports.put("R2", new JSONObject().put("state", "SUBMITTED"));
        settings = new ConnectionSettings();
        // start() returns the base URL that the handlers under test connect to.
        settings.setProperty("url", server.start());
        settings.setProperty("oauthaccesstoken", "token-ann");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * The resolver and handlers read the connection settings from the context under the key
     * "connection".
     */
    private ExecutionContext context() {
        ExecutionContext ctx = new ExecutionContext();
        ctx.put("connection", settings);
        return ctx;
    }

    @Test
    void identityFromTokenOrProfileThenLookup() throws Exception {
        // The token is three dot-separated parts with a base64url JSON middle part; its sub " u-9
        // " is expected back trimmed, and u-9 is not on the server, so the ID comes from the token
        // itself.
        String payload = Base64.getUrlEncoder().encodeToString("{\"sub\":\" u-9 \"}".getBytes(StandardCharsets.UTF_8));
        settings.setProperty("oauthaccesstoken", "h." + payload + ".s");
        new ConcurIdentityResolver().loadUserIdentity(context());
        assertEquals("u-9", settings.getProperty("userid"));
        // This token has no sub claim, so the user is found on the server by token instead, which
        // fills in both userid and loginid for u-3.
        String noSub = "h." + Base64.getUrlEncoder().encodeToString("{\"name\":\"x\"}".getBytes(StandardCharsets.UTF_8)) + ".s";
        server.users.add(new ConcurServer.User("u-3", "cy@example.com", noSub));
        settings.setProperty("oauthaccesstoken", noSub);
        new ConcurIdentityResolver().loadUserIdentity(context());
        assertEquals("u-3", settings.getProperty("userid"));
        assertEquals("cy@example.com", settings.getProperty("loginid"));

        // A plain token yields ann's profile from the server: u-1 and her login.
        settings.setProperty("oauthaccesstoken", "token-ann");
        new ConcurIdentityResolver().loadUserIdentity(context());
        assertEquals("u-1", settings.getProperty("userid"));
        assertEquals("ann@example.com", settings.getProperty("loginid"));

        // lookupUser maps loginid to userid; once loginid is removed and userid is set, it maps
        // userid back to loginid instead.
        settings.setProperty("loginid", "bob@example.com");
        new ConcurIdentityResolver().lookupUser(context());
        assertEquals("u-2", settings.getProperty("userid"));
        settings.remove("loginid");
        settings.setProperty("userid", "u-1");
        new ConcurIdentityResolver().lookupUser(context());
        assertEquals("ann@example.com", settings.getProperty("loginid"));
    }

    /**
     * Inputs are name and value pairs; an odd count would fail on inputs[i + 1]. The message is
     * returned so that its results can be read.
     */
    private ActionMessage invoke(String... inputs) throws Exception {
        ActionMessage msg = new ActionMessage();
        for (int i = 0; i < inputs.length; i += 2) {
            msg.inputs.put(inputs[i], inputs[i + 1]);
        }
        new ExpenseReportActionHandler().invoke(settings, new ActionResult(), new ActionContext(msg));
        return msg;
    }

    @Test
    void reportActionsAndRefusals() throws Exception {
        // "APPROVE" and "Recall" both work, and the server records the context "proxy" as "PROXY".
        ActionMessage msg = invoke("Action", "APPROVE", "ReportId", "R1", "Comment", "ok");
        assertEquals("true", msg.results.get(0).getValue("Success"));
        assertEquals("APPROVED", server.reports.get("R1").getString("state"));
        assertEquals("ok", server.reports.get("R1").getString("lastComment"));
        invoke("Action", "Recall", "ReportId", "R2", "UserId", "u-1", "ContextType", "proxy");
        assertEquals("RECALLED", server.reports.get("R2").getString("state"));
        assertEquals("PROXY", server.reports.get("R2").getString("lastContext"));

        // Each row must be refused: an unknown action, no action, approve with a user, recall with
        // no user, and two context types these actions reject.
        String[][] refused = {{"Action", "Delete", "ReportId", "R2"}, {"ReportId", "R2"}, {"Action", "Approve", "ReportId", "R2", "UserId", "u-1"},
            {"Action", "Recall", "ReportId", "R2"}, {"Action", "Recall", "ReportId", "R2", "UserId", "u-1", "ContextType", "MANAGER"},
            {"Action", "SendBack", "ReportId", "R2", "UserId", "u-1", "ContextType", "TRAVELER"}};
        for (String[] inputs : refused) {
            assertThrows(ConnectorException.class, () -> invoke(inputs));
        }
        // R2 is still RECALLED, so none of the refused calls changed the report.
        assertEquals("RECALLED", server.reports.get("R2").getString("state"));
        // For a report the server does not have, its 404 becomes the exception's code.
        ConnectorException e = assertThrows(ConnectorException.class, () -> invoke("Action", "SendBack", "ReportId", "R9"));
        assertEquals("404", e.getCode());
    }

    private ExecutionContext itinerary(String... inputs) throws Exception {
        ExecutionContext ctx = context();
        for (int i = 0; i < inputs.length; i += 2) {
            ctx.put(inputs[i], inputs[i + 1]);
        }
        return ctx;
    }

    @Test
    void itineraryFromFileOrStream(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("trip.xml");
        Files.writeString(file, "<Itinerary><TripName>Oslo</TripName></Itinerary>");
        ExecutionContext ctx = itinerary("FileLocation", file.toString());
        new ItineraryHandler().run(settings, new RequestData(), ctx);
        // run finishes in the background; await(10000) waits up to ten seconds and returns true on
        // completion. The content is the server's reply, with TripId T1 added.
        assertTrue(ctx.await(10000));
        assertEquals("<Itinerary><TripId>T1</TripId><TripName>Oslo</TripName></Itinerary>", ctx.getRecord().getValue("Content"));

        // The content comes from a stream under "stream:content" instead of a file, and LoginId
        // makes bob the owner of the second trip.
        ExecutionContext streamed = itinerary("LoginId", "bob@example.com");
        streamed.put("stream:content", new ByteArrayInputStream("<Itinerary/>".getBytes(StandardCharsets.UTF_8)));
        new ItineraryHandler().run(settings, new RequestData(), streamed);
        assertTrue(streamed.await(10000));
        assertEquals("bob@example.com", server.trips.get(1).getString("owner"));

        // With neither a file nor a stream, run throws at once rather than at await.
        assertThrows(ConnectorException.class, () -> new ItineraryHandler().run(settings, new RequestData(), itinerary()));
        settings.setProperty("oauthaccesstoken", "bad");
        ExecutionContext failed = itinerary("FileLocation", file.toString());
        new ItineraryHandler().run(settings, new RequestData(), failed);
        // With a bad token, run itself returns; the server's 401 surfaces only from await.
        assertEquals("401", assertThrows(ConnectorException.class, () -> failed.await(10000)).getCode());
    }
}
