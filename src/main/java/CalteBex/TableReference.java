/*
 * A table named in a statement: catalog (database), schema and table name, an alias, and what
 * may come with it: a nested query, parameters, table options, a join condition and a pivot.
 * Built through its builder.
 */
package CalteBex;

/**
 * Fields are set only through the Builder; there are no setters.
 */
public class TableReference {
    private String catalog;
    private String schema;
    private String table;
    private String alias;
    private Condition condition;
    private SelectStatement query;
    private NodeList<Criteria> parameters;
    private String options;
    private Join join;
    private PivotInfo pivot;

    /**
     * The arguments are in the order schema, catalog, table, not catalog first;
     * parseTableReference passes them in that order.
     */
    public static Builder builder(String schema, String catalog, String table) {
        return new Builder(schema, catalog, table);
    }

    /** The reference whose text is the names given, joined with dots. */
    public static TableReference qualifiedName(String database, String schema, String name) {
        // Reorders the database into the catalog slot: qualifiedName("db", "dbo", "T").getText()
        // gives "db.dbo.T".
        return builder(schema, database, name).build();
    }

    /**
     * Joins catalog, schema and table in that order and skips null or empty parts; catalog db with
     * no schema and table T gives "db.T", and a nested query with no names gives "".
     */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] {catalog, schema, table}) {
            if (!StringUtils.isNullOrEmpty(part)) {
                sb.append(sb.length() > 0 ? "." : "").append(part);
            }
        }
        return sb.toString();
    }

    public String getTable() {
        return table;
    }

    /**
     * Returns the same field as getTable.
     */
    public String getName() {
        return table;
    }

    public String getSchema() {
        return schema;
    }

    public String getCatalog() {
        return catalog;
    }

    /**
     * Returns the same field as getCatalog.
     */
    public String getDatabase() {
        return catalog;
    }

    public String getAlias() {
        return alias;
    }

    public SelectStatement getQuery() {
        return query;
    }

    public NodeList<Criteria> getParameters() {
        return parameters;
    }

    public String getOptions() {
        return options;
    }

    public PivotInfo getPivot() {
        return pivot;
    }

    /** Builds a TableReference step by step. */
    public static class Builder {
        /**
         * The builder holds one instance from the start; build hands back that same object, so a
         * with call made after build changes the reference already returned.
         */
        private final TableReference ref = new TableReference();

        /**
         * Package-private, so outside the package a reference is created only through builder or
         * qualifiedName.
         */
        Builder(String schema, String catalog, String table) {
            ref.schema = schema;
            ref.catalog = catalog;
            ref.table = table;
        }

        public Builder withCondition(Condition condition) {
            ref.condition = condition;
            return this;
        }

        public Builder withAlias(String alias) {
            ref.alias = alias;
            return this;
        }

        public Builder withQuery(SelectStatement query) {
            ref.query = query;
            return this;
        }

        public Builder withParameters(NodeList<Criteria> parameters) {
            ref.parameters = parameters;
            return this;
        }

        public Builder withOptions(String options) {
            ref.options = options;
            return this;
        }

        public Builder withJoin(Join join) {
            ref.join = join;
            return this;
        }

        public Builder withPivot(PivotInfo pivot) {
            ref.pivot = pivot;
            return this;
        }

        /**
         * Nothing is checked here; any field, the table name included, may still be null.
         */
        public TableReference build() {
            return ref;
        }
    }
}
