/*
 * Where an action's results are returned to its caller.
 */
package CalteBex;

public class ActionResult {
}
