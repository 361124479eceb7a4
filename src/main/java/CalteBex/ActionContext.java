/*
 * The context an action runs in: the message holding its inputs and outputs.
 */
package CalteBex;

public class ActionContext {
    private final ActionMessage message;

    public ActionContext(ActionMessage message) {
        this.message = message;
    }

    public ActionMessage getMessage() {
        return message;
    }
}
