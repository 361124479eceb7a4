/*
 * The context of a statement's expressions: it numbers the ? parameters as they are read.
 */
package CalteBex;

public class SelectContext implements ParseContext {
    private int parameterCount;

    /** The name of the next ? parameter: @p1, @p2, ... */
    public String nextParameterName() {
        return "@p" + (++parameterCount);
    }
}
