/*
 * Reads framed packets from a DataBuffer: each frame is a type number, a payload length, then that
 * many payload bytes. parse reads the header and builds the subclass picked by the type code. It
 * then stores the payload and deletes the consumed bytes from the buffer's front, so the next call
 * starts at position zero. If the header or payload is incomplete, it restores the position and
 * returns null so the caller can retry later. write runs the prepare hook before emitting the
 * sequence and payload.
 */
package CalteBex;

/**
 * Base class of the packets; {@link #parse} picks the subclass by its type code.
 */
class Packet {
    protected long sequence  = 0;
    protected byte[] payload = Constants.EMPTY_BYTES;

    public long getSequence() {
        return sequence;
    }

    public void write(DataBuffer writer) {
        prepare();
        writer.writeNumber(sequence);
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

        long sequence = -1, payloadLen = -1;

        int savedPosition = reader.position();

        int ftsVal;
        int lenVal;

        try {
            ftsVal  = ((int)reader.readNumber());

            lenVal = ((int)reader.readNumber());
        }
        catch (Exception ex) {
            // A header that cannot be read leaves the buffer untouched for a later retry.
            reader.setPosition(savedPosition);
            return null;
        }

        long remainingLen = reader.remaining();

        // Example: type 3 with length 10 but only 6 bytes left returns null, and nothing is
        // deleted.
        if (remainingLen < lenVal) {
            reader.setPosition(savedPosition);
            return null;
        }

        boolean skipPacket = false;
        switch (ftsVal) {
            case 0:
                packet = new Type0Packet();
                break;
            case 1:
                packet = new Type1Packet();
                break;
            case 3:
                packet = new Type3Packet();
                break;
            case 4:
                packet = new Type4Packet();
                break;
            case 5:
                packet = new Type5Packet();
                break;
            case 7:
                packet = new Type7Packet();
                break;
            case 13:
                packet = new Http3MaxPushIdFrame();
                break;
            default:
                skipPacket = true;
                break;
        }

        if (!skipPacket) {

            byte[] payload = reader.readBytes(lenVal);

            packet.setPayload(payload);
            // Removes everything up to the end of this frame, then rewinds, so the buffer holds
            // only unread bytes.
            reader.delete(0, reader.position());
            reader.rewind();
            
            return packet;            
        }
        // Unknown type: skip its payload and try the next packet
        if (lenVal > 0) 
            reader.readBytes(lenVal);

        reader.delete(0, reader.position());
        reader.rewind();
        // Recurses on the compacted buffer, so consecutive unknown frames are dropped until a
        // known frame or incomplete data stops it.
        return parse(reader);
    }
}
