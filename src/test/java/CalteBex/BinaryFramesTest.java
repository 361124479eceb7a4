/*
 * Frames over QUIC variable-length numbers, messages and binary attributes.
 */
package CalteBex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class BinaryFramesTest {
    private static Http3MaxPushIdFrame pushFrame(long id) {
        Http3MaxPushIdFrame f = new Http3MaxPushIdFrame();
        f.setPushId(id);
        return f;
    }

    /**
     * Writes three frames and a partial fourth into one buffer, then parses them one by one from a
     * copy.
     */
    @Test
    void framesParseSkipUnknownAndWaitForIncomplete() {
        DataBuffer buf = new DataBuffer();
        pushFrame(70000).write(buf);
        // Type 33 is not a known frame; the next parse must skip it and return the type-3 frame
        // after it.
        buf.writeNumber(33);                      // unknown type
        buf.writeBytes(new byte[] {9, 9, 9});
        Packet three = new Http3CancelPushFrame();
        three.setPayload(new byte[] {1, 2});
        three.write(buf);
        buf.writeNumber(13);                      // partial frame: length 5, two bytes
        buf.writeNumber(5);
        buf.writeInt(0x0102);
        // The written bytes go into a fresh buffer so that parsing starts at offset 0.
        DataBuffer stream = new DataBuffer(buf.toByteArray());
        stream.setPosition(0);

        Packet first = Packet.parse(stream);
        assertEquals(13, first.getType());
        // 70000 is above 16383, so it needs the four-byte form of a QUIC variable-length number,
        // and the push ID survives that longer encoding.
        assertTrue(first.toString().contains("PushId(70000)"));
        Packet second = Packet.parse(stream);
        assertEquals(3, second.getType());
        // The incomplete frame gives null rather than an error. The asserts after it expect six
        // bytes left and the position back at 0, so parsed frames leave the buffer and the partial
        // one waits for more data.
        assertNull(Packet.parse(stream));
        assertEquals(6, stream.size());
        assertEquals(0, stream.position());
    }

    @Test
    void messageAndIntegerAttributeRoundTrip() {
        BinaryValue v = new BinaryValue();
        v.setData(new byte[] {7, 8});
        v.setFlag();
        BinaryValue back = new BinaryValue();
        // Encoding then decoding into a new object must keep both the data and the flag.
        back.decodeBytes(v.encodeBytes());
        assertArrayEquals(new byte[] {7, 8}, back.getData());
        assertTrue(back.hasFlag());
        assertEquals(6, back.getType());

        IntegerAttribute a = new IntegerAttribute();
        // A negative value checks that the sign survives the encode and decode round trip.
        a.setValue(-123456);
        IntegerAttribute b = new IntegerAttribute();
        b.decodeBytes(a.encodeBytes());
        assertEquals(-123456, b.getValue());
        assertEquals(8, b.getType());
    }

    @Test
    void binaryAttributeDecodesSidAndGuid() {
        String sidHex = "010500000000000515000000" + "01000000" + "02000000" + "03000000" + "e8030000";
        BinaryAttribute sid = new BinaryAttribute("objectSid", sidHex, 2);
        // With this converter and the objectSid name, the decoded bytes are the S-1-... text
        // asserted below, reported as UTF8.
        sid.setConverter(new Converter(true, true, 3));
        assertEquals("S-1-5-00000015-00000001-00000002-00000003-000003e8", new String(sid.getDecodedBytes(), StandardCharsets.UTF_8));
        assertEquals("UTF8", sid.getCharset());

        BinaryAttribute guid = new BinaryAttribute("objectGUID", "00112233445566778899aabbccddeeff", 2);
        guid.setConverter(new Converter(true, false, 1));
        // The expected text shows the first three groups reversed byte by byte and the last two
        // kept in order.
        assertEquals("33221100-5544-7766-8899-aabbccddeeff", new String(guid.getDecodedBytes(), StandardCharsets.ISO_8859_1));

        BinaryAttribute plain = new BinaryAttribute("photo", "0a0b", 2);
        plain.setConverter(new Converter(true, true, 3));
        // A name outside the converted kinds keeps its raw bytes, and getOriginalValue still
        // returns the hex text given.
        assertArrayEquals(new byte[] {10, 11}, plain.getDecodedBytes());
        assertEquals("0a0b", plain.getOriginalValue());
    }
}
