/*
 * A file or folder of a Drive files listing.
 */
package CalteBex;

import org.json.JSONObject;

public class DriveResource {
    private final JSONObject file;

    public DriveResource(JSONObject file) {
        this.file = file;
    }

    public String getName() {
        return file.optString("name");
    }

    public String getMimeType() {
        return file.optString("mimeType");
    }

    public String getIconLink() {
        return file.optString("iconLink");
    }

    public String getResourceKey() {
        return file.optString("resourceKey");
    }
}
