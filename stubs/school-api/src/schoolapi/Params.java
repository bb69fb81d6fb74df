/*
 * Part of the stand-in for the school's REST server (see README): a request's form fields and query values.
 */
package schoolapi;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The request's query parameters and form fields (URL-decoded, UTF-8); a form field wins over a query value. */
public class Params {
    private final Map<String, String> values;

    public Params(Map<String, String> values) {
        this.values = new LinkedHashMap<>(values);
    }

    /** The value, or null when the request did not carry the key (Retrofit drops null fields). */
    public String get(String key) {
        return values.get(key);
    }

    /** The value, or "" when absent. */
    public String opt(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /** The trimmed value; refuses the request when it is absent or blank. */
    public String require(String key) {
        String value = opt(key).trim();
        if (value.isEmpty()) {
            throw new Refused(key + " is required");
        }
        return value;
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public Map<String, String> asMap() {
        return Collections.unmodifiableMap(values);
    }
}
