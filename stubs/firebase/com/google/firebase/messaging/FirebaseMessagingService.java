/*
 * Stand-in for the Firebase SDK, for running the app here: Google's push service is not
 * available, so nothing ever delivers messages or tokens on its own. The host or a test calls
 * onMessageReceived / onNewToken directly on the service to deliver one.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each delivered push message. Does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when a new push token is issued for this device. Does nothing unless overridden. */
    public void onNewToken(String token) {
    }

    /** The service is not bindable. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
