/*
 * A tag attribute's value. Each [name] in it is replaced, when the tag runs, by the value of that
 * setting in the context.
 */
package CalteBex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AttributeValue {
    private static final Pattern REFERENCE = Pattern.compile("\\[([^\\]]*)\\]");
    private final String text;

    public AttributeValue(String text, TagConfig config) {
        this.text = text;
    }

    public boolean isDynamic() {
        return REFERENCE.matcher(text).find();
    }

    public String evaluate(HttpContext context) {
        Matcher m = REFERENCE.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String v = context.getSettings().getValue(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : v));
        }
        return m.appendTail(sb).toString();
    }
}
