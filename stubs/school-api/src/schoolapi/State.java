/*
 * Part of the stand-in for the school's REST server (see README): the in-memory state loaded from seed.json.
 */
package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The server's data: the JSON tree of seed.json, changed in place by the endpoints. Top-level keys hold
 * arrays of records (users, classes, ...) or objects (adminPages); ids are JSON strings.
 */
public class State {
    private final JsonObject root;
    private int lastId = 1000;

    State(JsonObject root) {
        this.root = root;
    }

    public JsonObject root() {
        return root;
    }

    /** The top-level array under key, created empty when missing. */
    public JsonArray list(String key) {
        JsonElement element = root.get(key);
        if (element == null || !element.isJsonArray()) {
            element = new JsonArray();
            root.add(key, element);
        }
        return element.getAsJsonArray();
    }

    /** The top-level object under key, created empty when missing. */
    public JsonObject object(String key) {
        JsonElement element = root.get(key);
        if (element == null || !element.isJsonObject()) {
            element = new JsonObject();
            root.add(key, element);
        }
        return element.getAsJsonObject();
    }

    /** The records of list key whose fields equal the given values: filter("users", "ClassId", "1", "MemberType", "3"). */
    public List<JsonObject> filter(String key, String... fieldValuePairs) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : list(key)) {
            if (element.isJsonObject() && matches(element.getAsJsonObject(), fieldValuePairs)) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    /** The first record of list key matching the pairs, or null. */
    public JsonObject find(String key, String... fieldValuePairs) {
        List<JsonObject> found = filter(key, fieldValuePairs);
        return found.isEmpty() ? null : found.get(0);
    }

    /** As find, but refuses the request with message when nothing matches. */
    public JsonObject get(String key, String message, String... fieldValuePairs) {
        JsonObject found = find(key, fieldValuePairs);
        if (found == null) {
            throw new Refused(message);
        }
        return found;
    }

    /** A new id, unique in this run (seed ids stay below 1000). */
    public String newId() {
        return String.valueOf(++lastId);
    }

    public JsonObject user(String userId) {
        return get("users", "Unknown user", "UserId", userId);
    }

    public JsonObject school(String schoolId) {
        return get("schools", "Unknown school", "SchoolId", schoolId);
    }

    public JsonObject schoolClass(String classId) {
        return get("classes", "Unknown class", "ClassId", classId);
    }

    /** The other accounts linked with userId through "links" (pairs of user ids, followed transitively). */
    public List<String> linkedUsers(String userId) {
        Set<String> group = new LinkedHashSet<>();
        group.add(userId);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (JsonElement element : list("links")) {
                JsonArray pair = element.getAsJsonArray();
                String a = pair.get(0).getAsString();
                String b = pair.get(1).getAsString();
                if (group.contains(a) != group.contains(b)) {
                    group.add(a);
                    group.add(b);
                    grown = true;
                }
            }
        }
        group.remove(userId);
        return new ArrayList<>(group);
    }

    public void link(String userId, String otherUserId) {
        JsonArray pair = new JsonArray();
        pair.add(userId);
        pair.add(otherUserId);
        list("links").add(pair);
    }

    /** Records a write's sms flag with its fields in "smsLog" (no message gateway exists). */
    public void recordSms(String endpoint, Params params) {
        JsonObject record = new JsonObject();
        record.addProperty("Endpoint", endpoint);
        for (java.util.Map.Entry<String, String> entry : params.asMap().entrySet()) {
            record.addProperty(entry.getKey(), entry.getValue());
        }
        list("smsLog").add(record);
    }

    /** Copies the keys' values, as strings, from one record into another; returns the other. */
    public static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            to.addProperty(key, str(from, key));
        }
        return to;
    }

    /** The field as a string, "" when absent or null. */
    public static String str(JsonObject record, String field) {
        JsonElement element = record.get(field);
        return element == null || element.isJsonNull() ? "" : element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static boolean matches(JsonObject record, String[] fieldValuePairs) {
        for (int i = 0; i + 1 < fieldValuePairs.length; i += 2) {
            if (!str(record, fieldValuePairs[i]).equals(fieldValuePairs[i + 1])) {
                return false;
            }
        }
        return true;
    }

    /** Turns every string starting with "/images/" into an absolute URL on baseUrl (for seed images). */
    static void absoluteImageUrls(JsonElement element, String baseUrl) {
        if (element.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (isImagePath(entry.getValue())) {
                    entry.setValue(new JsonPrimitive(baseUrl + entry.getValue().getAsString().substring(1)));
                } else {
                    absoluteImageUrls(entry.getValue(), baseUrl);
                }
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (isImagePath(array.get(i))) {
                    array.set(i, new JsonPrimitive(baseUrl + array.get(i).getAsString().substring(1)));
                } else {
                    absoluteImageUrls(array.get(i), baseUrl);
                }
            }
        }
    }

    private static boolean isImagePath(JsonElement element) {
        return element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("/images/");
    }
}
