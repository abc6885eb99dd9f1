/*
 * Stand-in for the Firebase SDK, for running the app here: a push message is only its data
 * payload, built from a map by whoever delivers it (the host or a test).
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    /** The map is copied; a null map gives an empty payload. */
    public RemoteMessage(Map<String, String> data) {
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** The data payload; never null, and read-only. */
    public Map<String, String> getData() {
        return data;
    }
}
