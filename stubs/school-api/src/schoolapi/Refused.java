/*
 * Part of the stand-in for the school's REST server (see README): a refused request.
 */
package schoolapi;

/** Thrown by an endpoint to refuse a request: answered 200 with {"Status": false, "Message": message}. */
public class Refused extends RuntimeException {
    public Refused(String message) {
        super(message);
    }
}
