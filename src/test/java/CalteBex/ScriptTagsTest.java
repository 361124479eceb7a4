/*
 * The map element, the include tag, the CSV/TSV writer and the rich template refusal.
 */
package CalteBex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptTagsTest {
    /**
     * Builds a tag config from alternating attribute names and values, so attrs[0] is a name and
     * attrs[1] its value. Every caller here passes an even count, because an odd one would read
     * attrs[i + 1] past the end.
     */
    private static TagConfig tag(String name, HttpContext ctx, String... attrs) {
        TagConfig t = new TagConfig(name, ctx, "test.rsb:3");
        for (int i = 0; i < attrs.length; i += 2) {
            t.attributes.add(new TagAttribute(attrs[i], attrs[i + 1]));
        }
        return t;
    }

    @Test
    void mapCopiesByRules() throws Exception {
        HttpContext ctx = new HttpContext();
        Item in = new Item();
        in.setValue("b", "x");
        in.setValue("b#1", "y");
        in.setValue("bar:k", "1");
        ctx.inputItems.put("src", in);
        ctx.getSettings().setValue("target", "dst");
        // The output name "[target]" is looked up in the settings, where target is dst, so the
        // copy lands in outputItems under "dst". The rule a -> b names the output attribute first:
        // input b and b#1 become a#1 and a#2, numbered from 1.
        new AttributeMapper(tag("rsb:map", ctx, "from", "src", "to", "[target]", "map", "a -> b")).execute(ctx);
        Item out = ctx.outputItems.get("dst");
        assertEquals("x", out.getValue("a#1"));
        assertEquals("y", out.getValue("a#2"));
        // The tag name without rsb: and the attributes in and out are accepted as well. The
        // wildcard rule takes bar:k to foo:k#1. The assertion reads it through the out object
        // fetched earlier, so this run adds to the existing dst item instead of replacing it.
        new AttributeMapper(tag("map", ctx, "in", "src", "out", "dst", "map", "foo:* -> bar:*")).execute(ctx);
        assertEquals("1", out.getValue("foo:k#1"));
        assertTrue(ctx.openTags.isEmpty());
    }

    @Test
    void mapConfigurationErrors() throws Exception {
        HttpContext ctx = new HttpContext();
        ctx.inputItems.put("src", new Item());
        // An unknown attribute (bogus) and, on the next line, a missing map attribute are refused
        // when the mapper is built, before execute.
        assertThrows(TagException.class, () -> new AttributeMapper(tag("map", ctx, "from", "src", "bogus", "1")));
        assertThrows(TagException.class, () -> new AttributeMapper(tag("map", ctx, "from", "src", "to", "d")));
        // Each pair is an input name and a map text. These fail only in execute, since the
        // constructor below sits outside assertThrows: a missing input item, an entry with no
        // arrow, a rule with no input side, a plain rule mixed with a wildcard one, and a wildcard
        // on one side only.
        String[][] bad = {{"nothere", "a -> b"}, {"src", "a -> b, c"}, {"src", "a ->"}, {"src", "c -> b, foo:* -> bar:*"}, {"src", "a -> bar:*"}};
        for (String[] c : bad) {
            AttributeMapper m = new AttributeMapper(tag("map", ctx, "from", c[0], "to", "d", "map", c[1]));
            assertThrows(TagException.class, () -> m.execute(ctx), c[1]);
        }
        // After the five failing execute calls, ctx.errors holds exactly five entries, including
        // anything the two constructor refusals may have added.
        assertEquals(bad.length, ctx.errors.size());
        assertTrue(ctx.openTags.isEmpty());
    }

    @Test
    void includeCopiesFile(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("part.txt"), "hello");
        HttpContext ctx = new HttpContext();
        // Both a relative name and a name starting with ~/ resolve against rootPath, the temp
        // folder, so each include copies part.txt and the stream holds hello twice.
        ctx.rootPath = dir.toString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ctx.outputStream = out;
        new IncludeTag(tag("includec", ctx, "file", "part.txt")).process(ctx);
        new IncludeTag(tag("includec", ctx, "document", "~/part.txt")).process(ctx);
        assertEquals("hellohello", out.toString(StandardCharsets.UTF_8));
        // An src attribute is refused when the tag is built. A missing file is found only at
        // process, with a message that begins "Could not include file".
        assertThrows(TagException.class, () -> new IncludeTag(tag("includec", ctx, "src", "x")));
        TagException e = assertThrows(TagException.class, () -> new IncludeTag(tag("includec", ctx, "file", "missing.txt")).process(ctx));
        assertTrue(e.getMessage().startsWith("Could not include file"));
        assertTrue(ctx.openTags.isEmpty());
    }

    private static Item row(String... nv) {
        Item r = new Item();
        for (int i = 0; i < nv.length; i += 2) {
            r.setValue(nv[i], nv[i + 1]);
        }
        return r;
    }

    @Test
    void csvWritesHeaderAndRows() throws Exception {
        HttpContext ctx = new HttpContext();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ctx.outputStream = out;
        ctx.attributes.put("_httpheaders", new ResponseResult());
        // The file name my"report.csv is followed by a tab and ex_non_rss, and the expected header
        // shows that the name ends at the tab. With this query, the rss:title column is absent
        // from the output.
        ctx.request.queryString = "filename=my\"report.csv\tex_non_rss";
        CsvResponseWriter w = new CsvResponseWriter();
        w.prepareResponse(ctx);
        w.writeRecords(ctx, row("ID", "1", "name", "a,b", "rss:title", "t"));
        w.writeRecords(ctx, row("ID", "2", "name", "say \"hi\"", "rss:title", "t"));
        // The header ID is lower-cased to id and is written once across both calls. Rows are split
        // by CRLF, with none after the last one. The value a,b is quoted for its comma, and say
        // "hi" is quoted with each inner quote doubled.
        assertEquals("id,name\r\n1,\"a,b\"\r\n2,\"say \"\"hi\"\"\"", out.toString(StandardCharsets.UTF_8));
        // The quote inside the file name is escaped with a backslash within the quoted filename
        // parameter.
        assertEquals("attachment; filename=\"my\\\"report.csv\"", ctx.getAttribute("_httpheaders").headers.get("Content-Disposition"));
    }

    @Test
    void tsvTakesTitleForFileName() throws Exception {
        HttpContext ctx = new HttpContext();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ctx.outputStream = out;
        ctx.attributes.put("_httpheaders", new ResponseResult());
        // The tsv format gives tab separators, and the rss:title setting feed names the download
        // feed.tsv.
        ctx.request.format = "tsv";
        ctx.getSettings().setValue("rss:title", "feed");
        CsvResponseWriter w = new CsvResponseWriter();
        w.prepareResponse(ctx);
        Item r = row("a", "1", "rss:title", "x");
        // a and a#1 are two values of one column, written as one cell joined by a space: 1 2.
        r.setValue("a#1", "2");
        w.writeRecords(ctx, r);
        // rss:title becomes a column headed title, without its prefix.
        assertEquals("a\ttitle\r\n1 2\tx", out.toString(StandardCharsets.UTF_8));
        out.reset();
        // columnnames=a keeps only column a. A fresh writer writes its own header line, and the
        // earlier reset leaves only that writer's output to compare.
        ctx.request.queryString = "columnnames=a";
        CsvResponseWriter named = new CsvResponseWriter();
        named.prepareResponse(ctx);
        named.writeRecords(ctx, r);
        assertEquals("a\r\n1 2", out.toString(StandardCharsets.UTF_8));
        assertEquals("attachment; filename=\"feed.tsv\"", ctx.getAttribute("_httpheaders").headers.get("Content-Disposition"));
    }

    @Test
    void richTemplateIsRefused() {
        ConnectorException e = assertThrows(ConnectorException.class, () -> new RichTemplateStub("t.html", "UTF-8"));
        assertEquals("Not supported in this edition.", e.getMessage());
    }
}
