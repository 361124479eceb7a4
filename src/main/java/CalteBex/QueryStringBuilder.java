/*
 * Writes filters as a URL query string: name, operator text and value for each, after ? for the
 * first one when asked, else after &.
 */
package CalteBex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class QueryStringBuilder {
    private QueryStringBuilder() {
    }

    public static String build(List<? extends FilterDescriptor> filters, boolean encode, boolean first, boolean skipEmpty) {
        StringBuilder sb = new StringBuilder();
        for (FilterDescriptor f : filters) {
            if (skipEmpty && StringUtils.isNullOrEmpty(f.value)) {
                continue;
            }
            String op = f instanceof FilterEntry ? ((FilterEntry) f).operator : "=";
            String value = f.value == null ? "" : f.value;
            sb.append(sb.length() == 0 && first ? '?' : '&').append(f instanceof FilterEntry ? ((FilterEntry) f).filterName : f.columnName).append(op)
                .append(encode ? URLEncoder.encode(value, StandardCharsets.UTF_8) : value);
        }
        return sb.toString();
    }
}
