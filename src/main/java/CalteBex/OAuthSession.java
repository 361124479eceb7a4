/*
 * The OAuth options of a connector: the mode of the authorization flow.
 */
package CalteBex;

public class OAuthSession {
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void reset() {
        mode = 0;
    }
}
