/*
 * A criteria that is true or false: a comparison, or conditions joined by AND / OR or grouped.
 */
package CalteBex;

public abstract class Condition extends Criteria {
}
