/*
 * Helpers of the REST filter mapping: values and parameters into filter items, operator lists,
 * value types, session settings, and the request path built from path templates whose {name}
 * parts take the filters' values.
 */
package CalteBex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QueryHelper {
    private static final Pattern PLACEHOLDER = Pattern.compile("(/?)\\{([^}]+)\\}");

    private QueryHelper() {
    }

    public static FilterItem applyValue(ValueExpression expression, FilterItem item) {
        item.value = expression.getValue().asString(null);
        return item;
    }

    public static FilterItem applyParameter(ParameterExpression parameter, FilterItem item) {
        item.value = parameter.getValue().asString(null);
        return item;
    }

    public static String actionName(Action action) {
        return action.name();
    }

    public static ValueType valueTypeOf(int dataType) {
        return ValueType.of(dataType);
    }

    /** Whether the operator is in the comma-separated list, such as "=,>,<". */
    public static boolean isOperatorSupported(String supported, Operator operator) {
        for (String op : StringUtils.split(supported, ",")) {
            if (op.equalsIgnoreCase(operator.toString()) || (operator == Operator.NOT_EQUAL && op.equals("!="))) {
                return true;
            }
        }
        return false;
    }

    /** The value that the settings' criteria give the name, as in name = 'value'; null when none. */
    public static String getPropertyValue(Criteria settings, String name) {
        if (settings instanceof BinaryCriteria) {
            String left = getPropertyValue(((BinaryCriteria) settings).getLeft(), name);
            return left != null ? left : getPropertyValue(((BinaryCriteria) settings).getRight(), name);
        } else if (settings instanceof GroupCriteria) {
            return getPropertyValue(((GroupCriteria) settings).getInner(), name);
        } else if (settings instanceof Comparison && name.equalsIgnoreCase(((Comparison) settings).getColumnName())) {
            return ((Comparison) settings).getRight().getValue().asString(null);
        }
        return null;
    }

    /**
     * The first path whose {name} parts all have a filter, with the values put in (encoded when
     * asked) and, when consume is set, those filters taken off the list. When no path is complete
     * a lenient call drops the parts it cannot fill from the first path; a strict one fails.
     */
    public static String formatFilters(ArrayList<FilterDescriptor> filters, String[] paths, boolean encode, boolean consume,
                                       boolean lenient, QueryContext context) throws QueryException {
        if (paths == null) {
            return "";
        }
        for (int pass = 0; pass < 2; pass++) {
            for (String path : paths) {
                if (StringUtils.isNullOrEmpty(path)) {
                    continue;
                }
                List<FilterDescriptor> used = new ArrayList<>();
                StringBuffer out = new StringBuffer();
                Matcher m = PLACEHOLDER.matcher(path);
                boolean complete = true;
                while (m.find()) {
                    FilterDescriptor f = find(filters, m.group(2));
                    complete &= f != null;
                    String value = f == null ? "" : m.group(1) + (encode ? URLEncoder.encode(f.value, StandardCharsets.UTF_8).replace("+", "%20") : f.value);
                    m.appendReplacement(out, Matcher.quoteReplacement(value));
                    if (f != null) {
                        used.add(f);
                    }
                }
                m.appendTail(out);
                if (complete || pass == 1) {
                    if (consume) {
                        filters.removeAll(used);
                    }
                    return out.toString();
                }
            }
            if (!lenient) {
                throw Errors.create(393220, ErrorCategory.SQL, "The criteria do not give every part of the path '{0}'.", String.join(", ", paths));
            }
        }
        return "";
    }

    private static FilterDescriptor find(List<FilterDescriptor> filters, String name) {
        for (FilterDescriptor f : filters) {
            if (name.equalsIgnoreCase(f.columnName)) {
                return f;
            }
        }
        return null;
    }
}
