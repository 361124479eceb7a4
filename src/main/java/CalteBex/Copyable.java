/*
 * A value that can be copied through clone().
 */
package CalteBex;

public interface Copyable extends Cloneable {
    Object clone() throws CloneNotSupportedException;
}
