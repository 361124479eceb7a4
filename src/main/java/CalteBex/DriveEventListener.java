/*
 * Told of each page a listing reads; setting abort[0] stops the listing.
 */
package CalteBex;

public interface DriveEventListener {
    void notifyProgress(int pageCount, int pageSize, boolean[] abort);
}
