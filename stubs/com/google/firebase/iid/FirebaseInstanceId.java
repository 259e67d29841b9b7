// Stand-in for Firebase's instance id: hands out a fixed local token instead of one from Firebase servers.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    // The token getToken() returns (test hook).
    public static String token = "stand-in-token";

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public String getToken() {
        return token;
    }
}
