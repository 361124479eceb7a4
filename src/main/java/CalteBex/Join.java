/*
 * A join of a table reference to the one before it, with its ON condition.
 */
package CalteBex;

public class Join {
    public final TableReference table;
    public final Condition condition;

    public Join(TableReference table, Condition condition) {
        this.table = table;
        this.condition = condition;
    }
}
