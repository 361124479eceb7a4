/*
 * Type map, fixed buffer, copyable value, cookies, child-first loading, column definitions.
 */
package CalteBex;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import org.junit.jupiter.api.Test;

class SmallPiecesTest {
    @Test
    void typeCodesRoundTrip() {
        // The driver code for -5 is 5003. For both -5 and 12, toJdbcType turns the driver code
        // back into the original value.
        assertEquals(5003, JdbcTypeMap.toDriverType(-5));
        assertEquals(-5, JdbcTypeMap.toJdbcType(JdbcTypeMap.toDriverType(-5)));
        assertEquals(12, JdbcTypeMap.toJdbcType(JdbcTypeMap.toDriverType(12)));
    }

    @Test
    void bufferRefusesWritePastCapacity() throws Exception {
        // Capacity is 10. After 8 bytes, a 3-byte write would reach 11, so it throws, and the
        // position staying at 8 shows that nothing of the refused write is kept.
        BufferedByteSink sink = new BufferedByteSink(10, null);
        sink.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, 0, 8);
        assertThrows(Exception.class, () -> sink.write(new byte[] {9, 9, 9}, 0, 3));
        assertEquals(8, sink.getPosition());
    }

    @Test
    void cloneKeepsSecondaryDistinction() {
        // An explicit null second argument still counts as a secondary value, and the clone keeps
        // it. The one-argument form has none.
        NamedValue copy = (NamedValue) new NamedValue("a", null).clone();
        assertTrue(copy.hasSecondaryValue());
        assertFalse(((NamedValue) new NamedValue("a").clone()).hasSecondaryValue());
    }

    @Test
    void cookieParsesAndCompares() {
        Cookie c = Cookie.parseSetCookie("sid=abc; path=/; secure");
        // toString gives only name=value, and a domain that is absent reads as an empty string.
        assertEquals("sid=abc", c.toString());
        assertEquals("/", c.getPath());
        assertTrue(c.isSecure());
        assertEquals("", c.getDomain());
        // Equality ignores the value (abc against other) but not every other field, as the
        // two-argument cookie shows. equals also accepts a plain String and compares it with the
        // name.
        assertEquals(c, new Cookie("sid", "other", "", "", "/", false, true));
        assertNotEquals(c, new Cookie("sid", "abc"));
        assertTrue(c.equals("sid"));
        assertNull(Cookie.parseSetCookie(" ; "));
    }

    @Test
    void childUrlsComeBeforeParent() throws Exception {
        URL own = SmallPiecesTest.class.getProtectionDomain().getCodeSource().getLocation();
        try (ChildFirstClassLoader loader = new ChildFirstClassLoader(new URL[] {own}, getClass().getClassLoader())) {
            Class<?> c = loader.loadClass(SmallPiecesTest.class.getName());
            // The class comes from the child loader's own URL even though the parent could load
            // it, while java.lang.String is still the platform's Class object.
            assertSame(loader, c.getClassLoader());
            assertSame(String.class, loader.loadClass("java.lang.String"));
        }
    }

    @Test
    void columnDefinitions() throws Exception {
        RedshiftColumnDefinition def = new RedshiftColumnDefinition();
        // Names are double-quoted and types upper-cased. Identity 1 adds IDENTITY(1,1), length 50
        // gives VARCHAR(50) and the default text follows DEFAULT unchanged. Identity on a varchar
        // is refused.
        assertEquals("\"id\" INTEGER IDENTITY(1,1)", def.buildColumnDef(spec("id", "integer", 0, "1", null)));
        assertEquals("\"name\" VARCHAR(50) DEFAULT 'x'", def.buildColumnDef(spec("name", "varchar", 50, null, "'x'")));
        ConnectorException e = assertThrows(ConnectorException.class, () -> def.buildColumnDef(spec("n", "varchar", 5, "1", null)));
        assertTrue(e.getMessage().contains("does not support auto increment"));
    }

    private static ColumnSpec spec(String name, String type, int length, String identity, String def) {
        ColumnSpec s = new ColumnSpec();
        s.name = name;
        s.type = type;
        s.length = length;
        s.identity = identity;
        s.defaultValue = def;
        return s;
    }
}
