// Stands in for the form platform: object checks of the HR base layer.
package kd.hr.hbp.common.util;

public class HRObjectUtils {
    /** Null, an empty text and the number 0 (an id not yet given) are empty. */
    public static boolean isEmpty(Object value) {
        return value == null || "".equals(value.toString()) || (value instanceof Number && ((Number) value).longValue() == 0);
    }
}
