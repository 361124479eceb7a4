/*
 * Turns binary attribute values into text bytes: switches for GUID and Sid values, and a version
 * (3 and above writes UTF-8, below that ISO-8859-1).
 */
package CalteBex;

import java.nio.charset.StandardCharsets;

public class Converter {
    private final boolean guid;
    private final boolean sid;
    private final int version;

    public Converter(boolean guid, boolean sid, int version) {
        this.guid = guid;
        this.sid = sid;
        this.version = version;
    }

    public boolean isGuid() {
        return guid;
    }

    public boolean isSid() {
        return sid;
    }

    public int getVersion() {
        return version;
    }

    public byte[] convert(String text) {
        return text.getBytes(version >= 3 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
    }
}
