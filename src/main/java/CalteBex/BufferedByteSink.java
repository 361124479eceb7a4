/*
 * Append-only byte buffer of fixed capacity; position counts the bytes written so far.
 */
package CalteBex;

public class BufferedByteSink {
    private byte[] buffer;
    private int position;
    private ByteTarget sink;

    public BufferedByteSink(int capacity, ByteTarget sink) {
        this.buffer = new byte[capacity];
        this.position = 0;
        this.sink = sink;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getPosition() {
        return position;
    }

    public int getCapacity() {
        return buffer.length;
    }

    public void write(byte[] data, int offset, int length) throws Exception {
        // Checks the capacity before copying anything. For example, with capacity 10, position 8
        // and length 3, the write throws and the buffer stays unchanged.
        if (getPosition() + length > getCapacity()) {
            throw new Exception("Buffer size is not enough.");
        }
        System.arraycopy(data, offset, buffer, position, length);
        position += length;
    }
}
