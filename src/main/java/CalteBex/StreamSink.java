/*
 * Output target for streamed data: open, raw and chunked byte writes, named blocks with type and
 * encoding, status, and close.
 */
package CalteBex;

/**
 * 流写入器
 */
public interface StreamSink extends OutputTarget {
    void open();

    void writeBytes(byte[] data, int offset, int length);

    void writeChunk(byte[] data, int offset, int length);

    void close();

    void writeStatus(int code, String status);

    void writeBlock(byte[] data, String name, String type, String encoding, boolean[] flags);
}
