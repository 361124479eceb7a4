/*
 * A filter taken from a WHERE criteria: the name it is sent under, its value, the column's
 * (internal) name, the operator text written between name and value, and the criteria it came
 * from.
 */
package CalteBex;

public class FilterEntry extends FilterDescriptor {
    public final String filterName;
    public final String operator;
    private Criteria criteria;
    private final boolean active = true;

    public FilterEntry(String filterName, String value, String columnName, String operator) {
        super(columnName, value);
        this.filterName = filterName;
        this.operator = operator;
    }

    public FilterEntry withCriteria(Criteria criteria) {
        this.criteria = criteria;
        return this;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public boolean isActive() {
        return active;
    }
}
