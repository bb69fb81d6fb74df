/*
 * Part of the stand-in for the school's REST server (see README): one request handler.
 */
package schoolapi;

/**
 * One request handler. The returned object is written as JSON by Gson (JsonObject, JsonArray, Map...),
 * or sent as it is when it is a {@link Reply.Raw}. Throwing {@link Refused} answers Status false.
 */
public interface Endpoint {
    Object handle(Params params);
}
