/*
 * Visits the parts of a parsed statement.
 */
package CalteBex;

public interface AstVisitor {
    void visitStatement(SqlStatement statement) throws Exception;

    void visitTableName(String qualifiedName) throws Exception;

    void visitColumn(ColumnNode column) throws Exception;

    void visitCondition(Condition condition) throws Exception;

    void visitTable(TableReference table) throws Exception;
}
