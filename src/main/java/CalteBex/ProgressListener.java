/*
 * Callbacks for progress counts and typed messages during a long operation.
 */
package CalteBex;

public interface ProgressListener {
    public void onProgress( long kilobytes, int number );
    public void onMessage( int type, String message );
}
