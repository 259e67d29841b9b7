// Stand-in for Firebase's instance id: hands out a fixed local token instead of one from Firebase servers.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    // The token b() returns (test hook).
    public static String token = "stand-in-token";

    public static FirebaseInstanceId a() {
        return new FirebaseInstanceId();
    }

    public String b() {
        return token;
    }
}
