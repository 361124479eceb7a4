/*
 * The user's session: its settings written as criteria, such as LoginId = 'ALL'.
 */
package CalteBex;

public class SessionInfo {
    private final Criteria settings;

    public SessionInfo(Criteria settings) {
        this.settings = settings;
    }

    public Criteria getSettings() {
        return settings;
    }
}
