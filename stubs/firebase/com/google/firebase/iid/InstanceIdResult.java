/*
 * Stand-in for the Firebase SDK, for running the app here: the result of
 * FirebaseInstanceId.getInstanceId(), available at once and holding the locally made token.
 */
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
