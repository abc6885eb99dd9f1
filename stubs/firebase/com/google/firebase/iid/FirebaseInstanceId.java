/*
 * Stand-in for the Firebase SDK, for running the app here: there is no Google service to issue
 * push tokens, so the token is made on the device, a random UUID created once and kept in memory
 * for the life of the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Available at once, unlike the real SDK; it carries the same token as getToken(). */
    public InstanceIdResult getInstanceId() {
        return new InstanceIdResult(token);
    }

    /** The same value for every call in this process; never null. */
    public String getToken() {
        return token;
    }
}
