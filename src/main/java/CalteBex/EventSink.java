package CalteBex;

/**
 * Receives the messages reported during an operation.
 */
public interface EventSink
{
    /**
     * Reports a warning
     *
     * @param text message
     */
    public void onWarning(String text);

    /**
     * Reports an error
     *
     * @param num Message number
     * @param text message
     */
    public void reportError(int num, String text);

    /**
     * Reports informational message
     *
     * @param text message
     */
    public void onInfo(String text);

    /**
     * Reports debug message
     *
     * @param text message
     */
    public void onDebug(String text);

    /**
     * Reports beginning of an operation
     *
     * @param text message
     */
    public void onStart(String text);

    /**
     * Reports end of an operation
     *
     * @param text message
     */
    public void onEnd(String text);

    /**
     * Flush log
     */
    public void flush();

    /**
     * Close the message processor
     */
    public void close();
}
