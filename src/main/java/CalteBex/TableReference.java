/*
 * A table named in a statement: catalog, schema and table name, built through its builder.
 */
package CalteBex;

public class TableReference {
    private String catalog;
    private String schema;
    private String table;

    public static Builder builder(String schema, String catalog, String table) {
        return new Builder(schema, catalog, table);
    }

    public String getTable() {
        return table;
    }

    public String getSchema() {
        return schema;
    }

    public String getCatalog() {
        return catalog;
    }

    /** Builds a TableReference step by step. */
    public static class Builder {
        private final TableReference ref = new TableReference();

        Builder(String schema, String catalog, String table) {
            ref.schema = schema;
            ref.catalog = catalog;
            ref.table = table;
        }

        public TableReference build() {
            return ref;
        }
    }
}
