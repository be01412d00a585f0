// Stands in for the form platform: a query condition, evaluated on records of the in-memory store.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();
    private final List<Boolean> nestIsAnd = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        return nest(true, filter);
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        return nest(false, filter);
    }

    private QFilter nest(boolean isAnd, QFilter filter) {
        nestIsAnd.add(isAnd);
        nests.add(filter);
        return this;
    }

    /** Nested conditions join from left to right: a.and(b).or(c) reads (a and b) or c. */
    public boolean test(DynamicObject record) {
        boolean result = compare(text(record.get(property)));
        for (int i = 0; i < nests.size(); i++) {
            result = nestIsAnd.get(i) ? result && nests.get(i).test(record) : result || nests.get(i).test(record);
        }
        return result;
    }

    private boolean compare(String actual) {
        switch (cp.toLowerCase()) {
            case "=":
                return actual.equals(text(value));
            case "!=":
                return !actual.equals(text(value));
            case "like":
                // Only % acts as a wildcard here, and the whole text must match; unlike SQL LIKE,
                // an underscore matches only itself.
                return Pattern.compile(Pattern.quote(text(value)).replace("%", "\\E.*\\Q")).matcher(actual).matches();
            case "in":
                return values().contains(actual);
            case "not in":
                return !values().contains(actual);
            // Any operator other than these five, such as > or is null, throws in this stub,
            // though the platform's QFilter accepts such operators.
            default:
                throw new IllegalArgumentException("compare operator " + cp);
        }
    }

    private List<String> values() {
        List<String> texts = new ArrayList<>();
        Collection<?> items = value instanceof Collection ? (Collection<?>) value
            : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
        items.forEach(item -> texts.add(text(item)));
        return texts;
    }

    /** Values compare by their string form; a reference by its id. */
    private static String text(Object value) {
        return String.valueOf(value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + value);
        for (int i = 0; i < nests.size(); i++) {
            text.append(nestIsAnd.get(i) ? " and (" : " or (").append(nests.get(i)).append(')');
        }
        return text.toString();
    }
}
