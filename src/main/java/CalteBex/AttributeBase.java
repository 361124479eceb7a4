/*
 * Base of the named directory attributes: copyable, with the charset their text is read in.
 */
package CalteBex;

public abstract class AttributeBase extends CloneableBase {
    public String getCharset() {
        return "ISO-8859-1";
    }
}
