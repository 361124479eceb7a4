/*
 * A function applied to arguments, such as SUM(amount) or COUNT(*).
 */
package CalteBex;

public class FunctionCall extends Criteria {
    private final String name;
    private final NodeList<Criteria> arguments;

    public FunctionCall(String name, NodeList<Criteria> arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String getName() {
        return name;
    }

    public NodeList<Criteria> getArguments() {
        return arguments;
    }
}
