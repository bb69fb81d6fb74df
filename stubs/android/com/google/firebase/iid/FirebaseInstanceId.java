/*
 * A stand-in for Firebase's instance-id client (no push service exists here): it never holds a
 * token, so getToken() answers null, as the real client does before it has fetched one.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
