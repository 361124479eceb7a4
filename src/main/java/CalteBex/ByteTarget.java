/*
 * Receiver that a BufferedByteSink is handed; the sink only keeps it.
 */
package CalteBex;

public interface ByteTarget {
}
