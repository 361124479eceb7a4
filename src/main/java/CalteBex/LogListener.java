/*
 * Receives log messages by level, by category with a level, or as category detail.
 */
package CalteBex;

public interface LogListener {
    void log(int level, String message);
    void logWithLevel(String category, String message, int level);
    void logDetail(String category, String message);
}
