/*
 * REST filters from parsed WHERE clauses, insert/update values, and table settings.
 */
package CalteBex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class RestFiltersTest {
    /**
     * The columns cover each filter rule under test: a path key, allowed values, a renamed filter,
     * operator and date-format limits, required columns, a pseudo column, a dependent filter and a
     * CUD filter.
     */
    private static TableMetadata items() {
        TableMetadata t = new TableMetadata("items");
        ColumnMeta id = t.addColumn(new ColumnMeta("id", 4).setProperty("other:isPathParameter", "true"));
        id.setKey(true);
        t.addColumn(new ColumnMeta("status", 12).setProperty("other:filterable", "true").setProperty("other:values", "open,closed"));
        t.addColumn(new ColumnMeta("created", 91).setProperty("other:complexfilter", "Created")
            .setProperty("other:supportedoperators", "=,>,<").setProperty("other:dateFormat", "yyyy/MM/dd"));
        t.addColumn(new ColumnMeta("owner", 12).setProperty("other:filterName", "ownerId").setProperty("other:updaterequired", "true"));
        t.addColumn(new ColumnMeta("name", 12).setProperty("other:insertrequired", "true"));
        t.addColumn(new ColumnMeta("kind", 12).setProperty("IsPseudoColumn", "true").setProperty("other:filterable", "true"));
        t.addColumn(new ColumnMeta("tag", 12).setProperty("other:filterable", "true").setProperty("other:filterrequires", "owner"));
        t.addColumn(new ColumnMeta("notify", 12).setProperty("other:iscudfilter", "true"));
        return t;
    }

    private static Criteria where(String sql) throws Exception {
        // Parses a full SELECT and returns only its WHERE tree.
        return new SelectStatement(new SqlParser("SELECT * FROM items WHERE " + sql), null).getWhereClause();
    }

    /**
     * Each use needs a new builder, because a builder keeps the clauses it has seen.
     */
    private static FilterBuilder builder() {
        FilterBuilder b = new FilterBuilder();
        b.setMetadata(items());
        b.setEntityName("items");
        return b;
    }

    @Test
    void whereClauseBecomesPathAndQueryString() throws Exception {
        FilterBuilder b = builder();
        // The id fills {id} in the path. 'OPEN' becomes the listed value "open". created >
        // '2024-01-05' becomes CreatedAfter in yyyy/MM/dd form, with '/' encoded as %2F. owner is
        // sent as ownerId, with its space encoded as '+'. The OR group and the second status
        // comparison are not sent.
        String url = b.buildQueryString(where("id = 7 AND status = 'OPEN' AND created > '2024-01-05' AND owner = 'u 1'"
            + " AND (name = 'x' OR name = 'y') AND status = 'closed'"), null, "/lists/{id}/items");
        assertEquals("/lists/7/items?status=open&CreatedAfter=2024%2F01%2F05&ownerId=u+1", url);
        List<Object> kept = b.getClauses().get(ClauseType.Where);
        // Three clauses stay in the Where list, the third being status = 'closed', which is not
        // sent because status already went into the query string.
        assertEquals(3, kept.size());
        assertEquals("closed", ((Comparison) kept.get(2)).getRight().getValue().asString(null));
    }

    @Test
    void filterErrors() throws Exception {
        // In order: '>' on a pseudo column, an empty key, a value outside status's list, and tag
        // with no owner criterion; each needs its own builder.
        String[][] cases = {{"kind > 'a'", "operator '>' is not supported"}, {"id = ''", "cannot be set to null or empty"},
            {"status = 'pending'", "is not allowed for the column 'status'"}, {"tag = 'x'", "only supported alongside a criteria on the 'owner'"}};
        for (String[] c : cases) {
            QueryException e = assertThrows(QueryException.class, () -> builder().buildQueryString(where(c[0]), null, null), c[0]);
            assertTrue(e.getMessage().contains(c[1]), e.getMessage());
        }
        FilterBuilder required = builder();
        required.setRequiredColumns(new String[] {"id", "owner"});
        // status alone does not satisfy the rule that at least one of id or owner must be in the
        // criteria.
        QueryException e = assertThrows(QueryException.class, () -> required.buildQueryString(where("status = 'open'"), null, "/lists/{id}/items"));
        assertEquals("Querying 'items' requires a criteria on at least one of these columns: '[id, owner]'.", e.getMessage());
        // With an owner criterion, tag is accepted; with no path template, the result starts with
        // '?'.
        assertEquals("?status=open&ownerId=me&tag=t", builder().buildQueryString(where("status = 'open' AND owner = 'me' AND tag = 't'"), null, null));
    }

    @Test
    void loginScopeKeepsKeyInWhere() throws Exception {
        FilterBuilder b = builder();
        b.setUserScoped(true);
        b.setUserSession(new SessionInfo(where("LoginId = 'all'")));
        Comparison id = (Comparison) where("id = 7");
        // For a user-scoped builder whose session has LoginId 'all', the key comparison yields no
        // query string and is marked as excluded.
        assertEquals("", b.buildQueryString(id, null, null));
        assertTrue(b.isExcluded(id));
    }

    /**
     * Arguments are column and value pairs, each turned into a string literal.
     */
    private static NodeList<ColumnValue> values(String... nv) {
        NodeList<ColumnValue> list = new NodeList<>();
        for (int i = 0; i < nv.length; i += 2) {
            list.add(new ColumnValue(nv[i], new ValueExpression(new ExprValue(ValueType.STRING, nv[i + 1]))));
        }
        return list;
    }

    @Test
    void insertValuesAndCudFilters() throws Exception {
        // An insert lacking the insert-required name column is refused with the missing columns
        // listed.
        QueryException e = assertThrows(QueryException.class, () -> builder().convertFilters(values("id", "7", "owner", "u"), Action.INSERT));
        assertEquals("The columns '[name]' are required to perform the 'INSERT' operation!", e.getMessage());
        FilterBuilder b = builder();
        List<FilterItem> items = b.convertFilters(values("id", "7", "name", "n", "status", "CLOSED"), Action.INSERT);
        assertEquals(2, items.size());
        // Three values yield two items; the status value CLOSED becomes the listed "closed", and
        // the builder's filter list starts with id.
        assertEquals("closed", items.get(1).value);
        assertEquals("id", b.getFilters().get(0).columnName);
        // An update requires owner, so id and status alone are refused.
        e = assertThrows(QueryException.class, () -> builder().convertFilters(values("id", "7", "status", "open"), Action.UPDATE));
        assertEquals("The columns '[owner]' are required to perform the 'UPDATE' operation!", e.getMessage());

        // The key fills the path and the CUD filter notify goes into the query, while name appears
        // in neither.
        assertEquals("/lists/7?notify=yes", builder().buildFilterString(where("id = 7 AND notify = 'yes' AND name = 'x'"), "/lists/{id}"));
    }

    @Test
    void tableSettingsWithDefaults() {
        TableMetadata m = new TableMetadata("people").setProperty("other:idurl", "/people").setProperty("other:selectpaths", "/a,/b")
            .setProperty("other:internalName", "Users").setProperty("other:pagingmode", "nextpage");
        // Each setting is read from the table's "other:" properties.
        TableConfig c = new TableConfig(m);
        assertEquals("Users", c.internalName);
        assertEquals("cursor", c.getMapper().pageParam);
        assertArrayEquals(new String[] {"/a", "/b"}, c.selectPaths);
        assertEquals("/people", c.deletePath);
        // pagingmode "nextpage" selects NEXT_TOKEN, whose mapper uses "cursor" as the page
        // parameter; other:idurl also serves as the delete path.
        assertEquals(PagingMode.NEXT_TOKEN, c.pagingMode);
        assertFalse(c.hasAggregates);
        // With no properties set, the defaults are NEXT_LINK paging with a "page" parameter, a
        // JSON content type, no select paths and hasAggregates true.
        TableConfig d = new TableConfig(new TableMetadata("Trips"));
        assertEquals(PagingMode.NEXT_LINK, d.pagingMode);
        assertTrue(d.hasAggregates);
        assertEquals("page", d.getMapper().pageParam);
        assertEquals("application/json", d.getContentType());
        assertEquals(0, d.selectPaths.length);
    }
}
