/*
 * Growable byte buffer with a read position. Numbers are QUIC variable-length integers (the top two
 * bits of the first byte give a length of 1, 2, 4 or 8 bytes); writeBytes(byte[]) writes a length
 * then the bytes, which readBytes() reads back, while readBytes(n) reads n bytes as they are.
 */
package CalteBex;

import java.util.Arrays;

public class DataBuffer {
    private byte[] data;
    private int count;
    private int position;

    public DataBuffer() {
        this(Constants.EMPTY_BYTES);
    }

    public DataBuffer(byte[] bytes) {
        data = ByteArrayUtil.copy(bytes);
        count = data.length;
    }

    public int size() {
        return count;
    }

    public int position() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long remaining() {
        return count - position;
    }

    public void rewind() {
        position = 0;
    }

    /** Removes the bytes from start up to end, moving the rest to the front. */
    public void delete(int start, int end) {
        System.arraycopy(data, end, data, start, count - end);
        count -= end - start;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, count);
    }

    public void writeNumber(long value) {
        if (value < 0 || value > 0x3FFFFFFFFFFFFFFFL) {
            throw new IllegalArgumentException("Number out of range: " + value);
        }
        int len = value < 0x40 ? 1 : value < 0x4000 ? 2 : value < 0x40000000L ? 4 : 8;
        byte[] out = new byte[len];
        for (int i = len - 1; i >= 0; i--) {
            out[i] = (byte) value;
            value >>>= 8;
        }
        out[0] |= (byte) ((Integer.numberOfTrailingZeros(len)) << 6);
        append(out);
    }

    public long readNumber() {
        require(1);
        int len = 1 << ((data[position] & 0xFF) >> 6);
        require(len);
        long value = data[position++] & 0x3F;
        for (int i = 1; i < len; i++) {
            value = (value << 8) | (data[position++] & 0xFF);
        }
        return value;
    }

    public void writeInt(int value) {
        append(new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    public int readInt() {
        require(4);
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (data[position++] & 0xFF);
        }
        return value;
    }

    public void writeBytes(byte[] bytes) {
        byte[] b = ByteArrayUtil.copy(bytes);
        writeNumber(b.length);
        append(b);
    }

    public byte[] readBytes() {
        return readBytes((int) readNumber());
    }

    public byte[] readBytes(int length) {
        require(length);
        byte[] out = Arrays.copyOfRange(data, position, position + length);
        position += length;
        return out;
    }

    private void require(int length) {
        if (remaining() < length) {
            throw new IllegalStateException("Not enough data: " + length + " bytes needed, " + remaining() + " left");
        }
    }

    private void append(byte[] bytes) {
        if (count + bytes.length > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, count + bytes.length));
        }
        System.arraycopy(bytes, 0, data, count, bytes.length);
        count += bytes.length;
    }
}
