/*
 * One name=value pair: a parameter of a request URL, and the base of header parameters and tag
 * attributes.
 */
package CalteBex;

public class QueryParameter {
    private final String name;
    private String value;

    public QueryParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
