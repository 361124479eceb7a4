/*
 * Output target for log entries, raw bytes, text, status and messages, each tagged with a level.
 */
package CalteBex;

public interface LogSink extends OutputTarget {
    void flushSink();

    void writeEntry(String name, int level, String message);

    void writeBytes(byte[] data, boolean last);

    void writeText(int level, String text);

    void writeStatus(int level, String status);

    void writeMessage(int level, String message);
}
