/*
 * Base class whose clone() is public, giving a shallow field copy.
 */
package CalteBex;

public class CloneableBase implements Cloneable {
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
