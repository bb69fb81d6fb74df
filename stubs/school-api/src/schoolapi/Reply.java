/*
 * Part of the stand-in for the school's REST server (see README): reply helpers.
 */
package schoolapi;

import com.google.gson.JsonObject;

/** Reply helpers for endpoints. */
public final class Reply {
    private Reply() {
    }

    /** {"Status": true, "Message": message}; add further keys with addProperty/add. */
    public static JsonObject ok(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", true);
        reply.addProperty("Message", message);
        return reply;
    }

    /** {"Status": false, "Message": message}, for a refusal that carries further keys. */
    public static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", false);
        reply.addProperty("Message", message);
        return reply;
    }

    /** A non-JSON body (a report file, an image...). */
    public static Raw raw(String contentType, byte[] body) {
        return new Raw(contentType, body);
    }

    public static final class Raw {
        final String contentType;
        final byte[] body;

        Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }
}
