/*
 * One name=value parameter of a request URL.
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
