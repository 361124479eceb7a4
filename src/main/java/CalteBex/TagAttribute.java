/*
 * One name="value" attribute of a script tag.
 */
package CalteBex;

public class TagAttribute extends QueryParameter {
    public TagAttribute(String name, String value) {
        super(name, value);
    }
}
