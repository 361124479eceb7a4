/*
 * The driver adapters and the result fetcher over H2, with the NativeQuery stand-in.
 */
package CalteBex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JdbcDriversTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory H2 database open between connections, so the
     * rows made here are seen by drivers that open their own connection.
     */
    private static final String URL = "jdbc:h2:mem:drivers;DB_CLOSE_DELAY=-1";
    private ConnectionSettings settings;

    @BeforeEach
    void database() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement st = c.createStatement()) {
            // The database outlives each test, so everything is dropped and rebuilt before each
            // one.
            st.execute("DROP ALL OBJECTS");
            st.execute("CREATE TABLE SRC(ID INT, U UUID)");
            st.execute("INSERT INTO SRC VALUES (1, RANDOM_UUID()), (2, RANDOM_UUID()), (3, RANDOM_UUID())");
            NativeQuery.register(c);
        }
        settings = new ConnectionSettings();
        settings.setProperty("url", URL);
        settings.setProperty("user", "sa");
    }

    private GoogleBigQueryDriver openBigQuery() throws Exception {
        GoogleBigQueryDriver d = new GoogleBigQueryDriver(settings);
        d.open();
        return d;
    }

    @Test
    void bigQueryTypesWordsAndFeatures() throws Exception {
        GoogleBigQueryDriver d = openBigQuery();
        Vector rows = d.getTypeInfo2();
        // The driver lists 16 types, with UUID last.
        assertEquals(16, rows.size());
        assertEquals("UUID", ((TypeInfo) rows.lastElement()).typeName);
        assertTrue(d.features.integerAutoIncrement && d.features.emulatedForeignKey);
        assertTrue(d.getReservedWords().contains("_table_"));
        assertTrue(GoogleBigQueryDriver.isGoogleBigQuery("GoogleBigQuery.x"));
        // An empty name is not taken as this driver's.
        assertFalse(GoogleBigQueryDriver.isGoogleBigQuery(""));
    }

    @Test
    void createTempTableCopiesStructure() throws Exception {
        GoogleBigQueryDriver d = openBigQuery();
        TableReference src = TableReference.builder("PUBLIC", null, "SRC").build();
        // The target name is given in double quotes, but the returned table name is TMP without
        // them.
        TableReference made = d.createTempTable(src, TableReference.builder("PUBLIC", null, "\"TMP\"").build(), true, new QueryOptions());
        assertEquals("TMP", made.getTable());
        PreparedSelect sel = d.prepareSelect(new SelectQuery("*", null), made, new QueryOptions());
        d.fetch(sel, 0, 0);
        assertEquals(java.util.List.of("ID", "U"), sel.columns);
        // The new table has SRC's columns ID and U but no rows.
        assertTrue(sel.rows.isEmpty());

        // A source with no table name is refused before any SQL runs against it.
        Exception missing = assertThrows(Exception.class, () -> d.createTempTable(TableReference.builder("PUBLIC", null, null).build(), made, false, new QueryOptions()));
        assertTrue(missing.getMessage().startsWith("Lack of the original table name"));

        d.jdbcConnection.createStatement().execute("CREATE VIEW V AS SELECT * FROM TMP");
        Exception again = assertThrows(Exception.class, () -> d.createTempTable(src, made, true, new QueryOptions()));
        // A second creation with the same target fails because TMP already exists; the view V
        // depends on it.
        assertTrue(again.getMessage().contains("already exists"), again.getMessage());
    }

    @Test
    void prepareSelectTurnsEmulationOff() throws Exception {
        QueryOptions options = new QueryOptions();
        PreparedSelect sel = openBigQuery().prepareSelect(new SelectQuery("ID", "ID > ?", 1), TableReference.builder("PUBLIC", null, "SRC").build(), options);
        // The returned options have emulation off and fetch mode 2, while the caller's options
        // keep emulateClauses true, so prepareSelect changes a copy.
        assertFalse(sel.options.emulateClauses);
        assertEquals(2, sel.options.fetchMode);
        assertTrue(options.emulateClauses);
        sel.collect(sel.statement.executeQuery(), 0);
        // With the parameter bound to 1, "ID > ?" leaves IDs 2 and 3.
        assertEquals(2, sel.rows.size());
    }

    @Test
    void cdsDriverFlagsItsFeatures() throws Exception {
        CdsDriver d = new CdsDriver(settings);
        d.open();
        assertTrue(d.features.cds);
        assertEquals("CDS", d.getProductName());
        assertTrue(CdsDriver.isCdsUrl("jdbc:cds:x"));
        assertFalse(CdsDriver.isCdsUrl("jdbc:h2:mem"));
    }

    @Test
    void fetcherStopsAtLimit() throws Exception {
        ResultFetcher f = new ResultFetcher();
        f.connection = openBigQuery();
        f.queryText = "SELECT ID FROM SRC ORDER BY ID";
        f.pageSize = 10;
        f.limit = 2;
        ResultPage page = f.execute();
        // limit 2 ends the fetch after two rows even though a page holds 10; by the ORDER BY, the
        // second row has ID 2.
        assertEquals(2, page.rows.size());
        assertEquals(2, page.rows.get(1)[0]);
    }
}
