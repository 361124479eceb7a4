/*
 * UPDATE statements, the column list, PIVOT / UNPIVOT and constant expressions.
 */
package CalteBex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlParsingTest {
    /**
     * Parses one UPDATE with default options. Syntax errors surface from this constructor as
     * QueryException.
     */
    private static UpdateStatement update(String sql) throws Exception {
        return new UpdateStatement(new SqlParser(sql), new ParseOptions());
    }

    @Test
    void updateWithAssignmentsAndWhere() throws Exception {
        UpdateStatement u = update("UPDATE db.dbo.t SET a = 1, b = b + 1 WHERE id = 5");
        // For the three-part name db.dbo.t, getTableName gives the last part and
        // getQualifiedTableName the whole text.
        assertEquals("t", u.getTableName());
        assertEquals("db.dbo.t", u.getQualifiedTableName());
        ColumnReference b = (ColumnReference) u.getColumns().get(1);
        assertEquals("b", b.getName());
        // Column 1 is b from b = b + 1, whose assigned value is a binary expression. WHERE id = 5
        // becomes a Comparison whose right value reads "5".
        assertTrue(b.getAssigned() instanceof BinaryExpression);
        Comparison where = (Comparison) u.getWhereClause();
        assertEquals("id", where.getColumnName());
        assertEquals("5", where.getRight().getValue().asString(null));

        UpdateStatement copy = (UpdateStatement) u.clone();
        // On the clone, the added condition joins the old WHERE into a BinaryCriteria, while the
        // original still holds the same Comparison object.
        copy.addWhereCondition((Condition) SqlParser.parseExpression(new Tokenizer("c = 2"), new SelectContext()));
        assertTrue(copy.getWhereClause() instanceof BinaryCriteria);
        assertSame(where, u.getWhereClause());

        List<String> seen = new ArrayList<>();
        // The visit order is statement, qualified table name, each SET column in order, then the
        // where clause. visitTable is not reached, since this UPDATE has no FROM.
        u.accept(new AstVisitor() {
            public void visitStatement(SqlStatement s) { seen.add("statement"); }
            public void visitTableName(String name) { seen.add(name); }
            public void visitColumn(ColumnNode c) { seen.add(c.getName()); }
            public void visitCondition(Condition c) { seen.add("where"); }
            public void visitTable(TableReference t) { seen.add("from " + t.getName()); }
        });
        assertEquals(List.of("statement", "db.dbo.t", "a", "b", "where"), seen);
    }

    @Test
    void updateClausesAndSelectForm() throws Exception {
        UpdateStatement u = update("UPDATE t SET a = s.x OUTPUT inserted.a FROM s, r WHERE t.id = s.id OPTION (MAXDOP 1, RECOMPILE)");
        // inserted.a in OUTPUT yields the column name a, FROM s, r gives two tables, and the
        // OPTION items are kept as text split at the commas.
        assertEquals("a", u.getOutputClause().getColumns().get(0).getName());
        assertEquals(2, u.getFromTables().size());
        assertEquals(List.of("MAXDOP 1", "RECOMPILE"), u.getHints());

        UpdateStatement sel = update("UPDATE t SET (a, b) = SELECT x, y FROM s");
        assertEquals(2, sel.getColumns().size());
        assertEquals("s", sel.getSelectSource().getFromTables().get(0).getName());
        // The list holds the unqualified names x and y in order, and t.z is left out.
        assertEquals("x,y", new ColumnListBuilder().buildColumnList(update("UPDATE t SET x = 1, t.z = 2, y = 3")));
    }

    @Test
    void updateErrors() {
        // Each case pairs SQL with a fragment its message must contain: two listed columns against
        // one selected, a star in the select list, no table, > in place of =, a literal where a
        // column belongs, and no SET.
        String[][] cases = {{"UPDATE t SET (a, b) = SELECT x FROM s", "column count"}, {"UPDATE t SET (a, b) = SELECT *, y FROM s", "'*'"},
            {"UPDATE", "Expected table name"}, {"UPDATE t SET a > 1", "Expected '=' but found '>'"},
            {"UPDATE t SET 1 = a", "Expected column=value"}, {"UPDATE t WHERE a = 1", "Incorrect syntax near 'WHERE'"}};
        for (String[] c : cases) {
            Exception e = assertThrows(QueryException.class, () -> update(c[0]), c[0]);
            assertTrue(e.getMessage().contains(c[1]), e.getMessage());
        }
    }

    /**
     * Reads the private aliases field by reflection, so renaming that field breaks this helper.
     */
    private static Object aliases(PivotInfo pivot) throws Exception {
        java.lang.reflect.Field f = pivot.getClass().getDeclaredField("aliases");
        f.setAccessible(true);
        return f.get(pivot);
    }

    @Test
    void pivotAndUnpivot() throws Exception {
        SqlParser p = new SqlParser("PIVOT (SUM(amount) FOR region IN ('E', 'W')) AS p");
        TableReference src = TableReference.builder("dbo", null, "sales").withAlias("s").build();
        // The same parser object fills both parser arguments. Source dbo.sales with alias s comes
        // back aliased p, keeping table and schema, and the pivot records s as its source name.
        TableReference t = new PivotParser().parsePivotQuery(src, new SelectContext(), p, p);
        assertEquals("p", t.getAlias());
        assertEquals("sales", t.getTable());
        assertEquals("dbo", t.getSchema());
        assertEquals(PivotType.PIVOT, t.getPivot().getOperation());
        assertEquals("s", t.getPivot().getSourceName());
        assertEquals("SUM(amount)", t.getPivot().getAggregate().getName());
        // The aliases are the IN values without their quotes.
        assertEquals(List.of("E", "W"), aliases(t.getPivot()));

        SelectStatement grouped = new SelectStatement(new SqlParser(
            "SELECT * FROM sales PIVOT (SUM(amount) FOR (a, b) IN ((1, 2) AS x, (3, 4))) q"), null);
        PivotInfo g = grouped.getFromTables().get(0).getPivot();
        // The tuple with AS x takes x, and the unaliased tuple is named by its values joined with
        // an underscore, 3_4. getValues()[1] reads 2, the second number of the first tuple.
        assertEquals(List.of("x", "3_4"), aliases(g));
        assertEquals("2", g.getValues()[1].getValue().asString(null));
        SelectStatement where = new SelectStatement(new SqlParser("SELECT * FROM sales PIVOT (SUM(amount) FOR region IN ('E', 'W')) WHERE x = 1"), null);
        // With no alias after PIVOT, WHERE is not taken as one: the alias stays null and the where
        // clause is parsed.
        assertNull(where.getFromTables().get(0).getAlias());
        assertNotNull(where.getWhereClause());

        SqlParser u = new SqlParser("UNPIVOT (qty FOR quarter IN (q1, q2 AS second)) u");
        // A source aliased NESTED_QUERY gives an empty source name. In UNPIVOT, q1 is named by
        // itself and q2 by its alias second, and the first value is the column name q1.
        PivotInfo un = new PivotParser().parsePivotQuery(TableReference.builder(null, null, null).withAlias("NESTED_QUERY").build(), new SelectContext(), u, u).getPivot();
        assertEquals(PivotType.UNPIVOT, un.getOperation());
        assertEquals("", un.getSourceName());
        assertEquals(List.of("q1", "second"), aliases(un));
        assertEquals("q1", un.getValues()[0].getValue().asString(null));
        // An IN list of empty entries is refused.
        assertThrows(QueryException.class, () -> new PivotParser().parsePivotQuery(src, new SelectContext(), new SqlParser("PIVOT (SUM(a) FOR r IN (,))"), new SqlParser("")));
    }

    private static String eval(String expression) throws Exception {
        // Parses a free-standing expression and evaluates it with no row, returning its string
        // form, or null for SQL NULL.
        return SqlParser.parseExpression(new Tokenizer(expression), new SelectContext()).evaluate().asString(null);
    }

    @Test
    void constantExpressions() throws Exception {
        assertEquals("34", eval("'3' || '4'"));
        // + turns the string '3' into a number, giving 7.0, while || joins the texts into 34. 7 /
        // 2 gives 3.5, not an integer quotient.
        assertEquals("7.0", eval("'3' + 4"));
        assertEquals("3.5", eval("7 / 2"));
        assertNull(eval("NULL + 1"));
        // The divisor is computed from 2 - 2, so the zero is caught on the evaluated value, with
        // the message "Divide by zero.".
        assertEquals("Divide by zero.", assertThrows(RuntimeException.class, () -> eval("1 / (2 - 2)")).getMessage());
        // Returns the code of the first character, so A gives 65. With no arguments the result is
        // "0".
        assertEquals("65", new CharCodeFunction().evaluate(new String[] {"Abc"}));
        assertEquals("0", new CharCodeFunction().evaluate(new String[0]));
    }
}
