/*
 * Base of the scalar SQL functions.
 */
package CalteBex;

public abstract class ScalarFunction implements Evaluable {
}
