// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: value parsing.
package app.eeui.framework.extend.module;

public class eeuiParse {
    /** The value as a long (numbers, numeric strings); 0 when it is none. */
    public static long parseLong(Object value) {
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return value == null ? 0 : (long) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
