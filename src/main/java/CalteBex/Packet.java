/*
 * Reads framed packets from a DataBuffer: each frame is a type number, a payload length, then that
 * many payload bytes. parse reads the header and builds the subclass picked by the type code. It
 * then stores the payload and deletes the consumed bytes from the buffer's front, so the next call
 * starts at position zero. If the header or payload is incomplete, it restores the position and
 * returns null so the caller can retry later. write runs the prepare hook before emitting the
 * type and payload.
 */
package CalteBex;

/**
 * Base class of the packets; {@link #parse} picks the subclass by its type code.
 */
class Packet {
    protected long type  = 0;
    protected byte[] payload = Constants.EMPTY_BYTES;

    public long getType() {
        return type;
    }

    public void write(DataBuffer writer) {
        prepare();
        writer.writeNumber(type);
        writer.writeBytes(payload);
    }

    public void setPayload(byte[] payload) {
        this.payload = ByteArrayUtil.copy(payload);
        // The hook runs only for a non-empty payload.
        if (this.payload.length > 0) {
            onPayloadChanged();
        }
    }

    protected void prepare() {
    }

    protected void onPayloadChanged() {
    }

    protected void assignPayload(byte[] data) {
        if (data == null) {
            payload = Constants.EMPTY_BYTES;
        }
        payload = ByteArrayUtil.copy(data);
    }

    public static Packet parse(DataBuffer reader) {
        Packet packet = null;

        // Fewer than two bytes cannot hold both header numbers.
        if (reader.size() < 2) {
            return null;
        }

        int savedPosition = reader.position();

        int frameType;
        int payloadLength;

        try {
            frameType = (int)reader.readNumber();

            payloadLength = (int)reader.readNumber();
        }
        catch (Exception ex) {
            // A header that cannot be read leaves the buffer untouched for a later retry.
            reader.setPosition(savedPosition);
            return null;
        }

        long remainingLen = reader.remaining();

        // Example: type 3 with length 10 but only 6 bytes left returns null, and nothing is
        // deleted.
        if (remainingLen < payloadLength) {
            reader.setPosition(savedPosition);
            return null;
        }

        boolean skipPacket = false;
        switch (frameType) {
            case 0:
                packet = new Http3DataFrame();
                break;
            case 1:
                packet = new Http3HeadersFrame();
                break;
            case 3:
                packet = new Http3CancelPushFrame();
                break;
            case 4:
                packet = new Http3SettingsFrame();
                break;
            case 5:
                packet = new Http3PushPromiseFrame();
                break;
            case 7:
                packet = new Http3GoAwayFrame();
                break;
            case 13:
                packet = new Http3MaxPushIdFrame();
                break;
            default:
                skipPacket = true;
                break;
        }

        if (!skipPacket) {

            byte[] payload = reader.readBytes(payloadLength);

            packet.setPayload(payload);
            // Removes everything up to the end of this frame, then rewinds, so the buffer holds
            // only unread bytes.
            reader.delete(0, reader.position());
            reader.rewind();
            
            return packet;            
        }
        // Unknown type: skip its payload and try the next packet
        if (payloadLength > 0) 
            reader.readBytes(payloadLength);

        reader.delete(0, reader.position());
        reader.rewind();
        // Recurses on the compacted buffer, so consecutive unknown frames are dropped until a
        // known frame or incomplete data stops it.
        return parse(reader);
    }
}
