/*
 * left IN (values) or left IN (SELECT ...); the right side is the subquery when there is one.
 */
package CalteBex;

public class CompoundComparison extends Comparison {
    private final NodeList<Criteria> values;

    public CompoundComparison(Criteria left, Criteria query, NodeList<Criteria> values) {
        super(left, Operator.IN, query);
        this.values = values;
    }

    public NodeList<Criteria> getValues() {
        return values;
    }
}
