/*
 * Reads an XML reply into records: each element at the root path is a record, and a mapping of
 * that same path takes the element's whole XML, while other paths take the text of the child
 * element below it.
 */
package CalteBex;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Parses the reply text as XML, finds the elements along the root path and turns each into an Item
 * built from the mappings, then emits it. A mapping of the root path itself stores the element's
 * serialized XML, and any other mapping stores the text of the first element under it. Unparsable
 * text is rethrown only in strict mode, otherwise it yields no records.
 */
public class ItineraryReader extends ResultReader {
    public ItineraryReader(ExecutionContext context) {
        super(context);
    }

    @Override
    public void read(String body) throws Exception {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(body))).getDocumentElement();
        } catch (Exception e) {
            if (strict) {
                throw e;
            }
            return;
        }
        // The leading slash is dropped, so "/a/b" gives ["a", "b"]; collect starts at the document
        // element, whose tag must equal the first name.
        String[] names = rootPath.replaceFirst("^/", "").split("/");
        List<Element> found = new ArrayList<>();
        collect(root, names, 0, found);
        // Without repeating, only the first match becomes a record, and no match gives none.
        for (Element element : repeating ? found : found.subList(0, Math.min(1, found.size()))) {
            Item item = new Item();
            for (Object o : mappings.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                String path = (String) e.getKey();
                if (path.equals(rootPath)) {
                    item.setValue((String) e.getValue(), serialize(element));
                } else {
                    List<Element> child = new ArrayList<>();
                    // The root path prefix is replaced by the element's own tag: root "/a/b" and
                    // path "/a/b/c" give "b/c", so the search starts at the record element.
                    collect(element, (element.getTagName() + path.substring(rootPath.length())).split("/"), 0, child);
                    if (!child.isEmpty()) {
                        // No match leaves the attribute unset rather than empty.
                        item.setValue((String) e.getValue(), child.get(0).getTextContent());
                    }
                }
            }
            emit(item);
        }
    }

    /**
     * Depth-first search in document order that prunes any branch whose tag differs from
     * names[depth]; elements matching the last name are collected.
     */
    private static void collect(Element element, String[] names, int depth, List<Element> found) {
        if (!element.getTagName().equals(names[depth])) {
            return;
        }
        if (depth == names.length - 1) {
            found.add(element);
            return;
        }
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                collect((Element) n, names, depth + 1, found);
            }
        }
    }

    /**
     * The element's markup is written without an XML declaration.
     */
    private static String serialize(Element element) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        t.transform(new DOMSource(element), new StreamResult(out));
        return out.toString();
    }
}
