/*
 * The Drive connector's settings, requests, listing, upload and reset against the
 * stand-in Drive server.
 */
package CalteBex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GoogleDriveTest {
    private DriveServer server;
    private String url;
    /**
     * One entry per page reported to the listener, holding that page's size.
     */
    private final List<Integer> pages = new ArrayList<>();
    private GoogleDriveConnector drive;

    @BeforeEach
    void start() throws Exception {
        server = new DriveServer("tok");
        server.files.add(file("Report", "application/vnd.google-apps.document", "P"));
        server.files.add(file("Budget", "application/vnd.google-apps.spreadsheet", "P"));
        server.files.add(file("notes.txt", "text/plain", "Q"));
        url = server.start();
        drive = new GoogleDriveConnector((DriveEventListener) (page, size, abort) -> pages.add(size), null);
        // config("Name=value") sets a setting and returns ""; config("Name") reads it back.
        drive.config("URL=" + url);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private static JSONObject file(String name, String mime, String parent) {
        return new JSONObject().put("name", name).put("mimeType", mime).put("parents", new JSONArray().put(parent))
            .put("iconLink", "icon/" + name).put("resourceKey", "key-" + name);
    }

    /**
     * Runs the call, requires a DriveException and returns its numeric code.
     */
    private static int code(Runnable r) {
        return assertThrows(DriveException.class, r::run).getCode();
    }

    @Test
    void settingsByName() {
        // Names ignore case: the value set as DocsExportFormat reads back through
        // docsexportformat.
        assertEquals("", drive.config("DocsExportFormat=pdf"));
        assertEquals("pdf", drive.config("docsexportformat"));
        drive.config("IncludeFolderProperties=true");
        // A boolean set as "true" reads back as "True", while an unset one reads "false".
        assertEquals("True", drive.config("IncludeFolderProperties"));
        assertEquals("false", drive.config("SearchIncomplete"));
        // 1001 is refused with code 202 and MaxResults keeps its value of -1.
        assertEquals(202, code(() -> drive.config("MaxResults=1001")));
        assertEquals("-1", drive.config("MaxResults"));
        // Before any listing there are no resources, so index 0 gives 605.
        assertEquals(605, code(() -> drive.config("IconLink[0]")));
        drive.config("LogLevel=3");
        assertEquals("3", drive.config("LogLevel"));
        drive.config("OAuthClientId=abc");
        assertEquals("abc", drive.config("OAuthClientId"));
        // An unknown setting name gives 201.
        assertEquals(201, code(() -> drive.config("NoSuchSetting")));
    }

    @Test
    void listingFillsResourcesByPage() {
        drive.setAccessToken("tok");
        drive.config("MaxResults=2");
        drive.config("SheetsExportFormat=.csv");
        // With MaxResults 2 and three files, the listener sees pages of 2 and then 1, and the call
        // returns 3.
        assertEquals(3, drive.listResources(""));
        assertEquals(List.of(2, 1), pages);
        assertEquals("icon/Report", drive.config("IconLink[0]"));
        assertEquals("key-notes.txt", drive.config("ResourceKey[2]"));
        // Google document types gain the export format's extension: docx by default for documents,
        // and csv for sheets, with the leading dot given here accepted. A plain file keeps its own
        // name.
        assertEquals("Report.docx", drive.config("NormalizedFileName[0]"));
        assertEquals("Budget.csv", drive.config("NormalizedFileName[1]"));
        assertEquals("notes.txt", drive.config("NormalizedFileName[2]"));
        drive.config("SlidesExportFormat=gif");
        drive.config("DocsExportFormat=xyz");
        // Setting "xyz" itself gave no error; reading the normalized name for the document is what
        // fails with 202.
        assertEquals(202, code(() -> drive.config("NormalizedFileName[0]")));

        drive.config("MaxResults=-1");
        // The query goes to the server: only Report has an 'o' in its name and parent P, so the
        // new listing holds one resource and index 1 gives 605.
        assertEquals(1, drive.listResources("(name contains 'o') and ('P' in parents)"));
        assertEquals("icon/Report", drive.config("IconLink[0]"));
        assertEquals(605, code(() -> drive.config("IconLink[1]")));
    }

    @Test
    void tokenFromOAuthClientAndErrorCodes() {
        drive.config("OAuthAccessToken=tok");
        // A null query lists all three files.
        assertEquals(3, drive.listResources(null));
        drive.config("OAuthAccessToken=bad");
        DriveException e = assertThrows(DriveException.class, () -> drive.listResources(null));
        assertEquals(603, e.getCode());
        // A rejected token gives code 603 with the server's own message.
        assertEquals("Invalid Credentials", e.getMessage());
        drive.config("URL=" + url + "/nowhere");
        drive.setAccessToken("tok");
        // A wrong path on the server gives 600.
        assertEquals(600, code(() -> drive.listResources(null)));
    }

    @Test
    void resumableUploadResumesFromRange() {
        drive.setAccessToken("tok");
        // With acceptLimit 3 and 5-byte chunks, the upload must resume from the range the server
        // reports; all 12 bytes still arrive, and the new file is the fourth entry.
        server.acceptLimit = 3;
        byte[] data = "hello, drive".getBytes(StandardCharsets.UTF_8);
        String id = drive.uploadFile("greeting.txt", data, 5);
        assertArrayEquals(data, server.contents.get(id));
        assertEquals("greeting.txt", server.files.get(3).getString("name"));
        server.acceptLimit = 0;
        // When acceptLimit is 0 the upload ends with error 600.
        assertEquals(600, code(() -> drive.uploadFile("stuck.txt", data, 5)));
    }

    @Test
    void resetRestoresDefaults() {
        drive.config("OAuthAccessToken=tok");
        drive.config("OAuthClientId=abc");
        drive.listResources(null);
        drive.config("DocsExportFormat=pdf");
        drive.config("ListResourcesMode=2");
        // reset brings back the default formats, mode and URL, and clears the token, client ID and
        // listed resources; with the URL pointed back here, listing then fails with 603 for lack
        // of a token.
        drive.reset();
        assertEquals("docx", drive.config("DocsExportFormat"));
        assertEquals("0", drive.config("ListResourcesMode"));
        assertEquals("https://www.googleapis.com", drive.config("URL"));
        assertEquals("", drive.getAccessToken());
        assertEquals(605, code(() -> drive.config("IconLink[0]")));
        assertEquals("", drive.config("OAuthClientId"));
        drive.config("URL=" + url);
        assertEquals(603, code(() -> drive.listResources(null)));
    }
}
