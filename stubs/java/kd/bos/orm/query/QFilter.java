// Stand-in for the host platform: a condition on a record's property, over dotted paths.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public boolean test(DynamicObject record) {
        Object actual = record.get(property);
        if (actual == null || value == null) {
            return "=".equals(cp) && actual == value;
        }
        switch (cp) {
            case "=":
                return compare(actual, value) == 0;
            case "in":
                return ((Collection<?>) value).stream().anyMatch(v -> compare(actual, v) == 0);
            case ">":
                return compare(actual, value) > 0;
            case "<=":
                return compare(actual, value) <= 0;
            // Only =, in, > and <= are evaluated here and any other comparison throws, while the
            // platform's filter also offers others such as != and like.
            default:
                throw new IllegalArgumentException(cp);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        return ((Comparable) normalize(a)).compareTo(normalize(b));
    }

    private static Object normalize(Object v) {
        Object value = DynamicObject.pkOf(v);
        return value instanceof Number ? new BigDecimal(value.toString()) : value;
    }
}
