/*
 * Builds the "Downloading Your files" progress notification, with or without a notification
 * channel. The notification is kept in a static field, so the first method to build it fixes the
 * object that both methods return for the rest of the process, across all instances.
 * getNotificationForOreo registers the channel on every call and only then checks the cache.
 * getManager looks up the system NotificationManager once per instance.
 */
package com.norvarix.library.presentation.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

import com.norvarix.library.R;

public class NotificationBuilder extends ContextWrapper {
    /**
     * Static, so it is shared by every NotificationBuilder and kept after any one instance is
     * gone.
     */
    private static Notification notification;
    private NotificationManager manager;
    private static final String PRIMARY_CHANNEL = "default_channel_for_>O";

    public NotificationBuilder(Context context) {
        super(context);
    }

    public Notification getNotificationForOreo() {
        // NotificationChannel exists only from API 26, so this method must not run on older
        // devices.
        NotificationChannel channel = new NotificationChannel(PRIMARY_CHANNEL, "Downloading Your files", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLightColor(Color.GREEN);
        // VISIBILITY_PRIVATE shows the notification on a secure lock screen but hides its content.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getManager().createNotificationChannel(channel);

        if (notification == null) {
            notification = new Notification.Builder(getApplicationContext(), PRIMARY_CHANNEL)
                    .setContentTitle("Norvarix Library")
                    .setContentText("Downloading Your files")
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_notification_small)
                    .setCategory(Notification.CATEGORY_PROGRESS)
                    .build();
        }
        return notification;
    }

    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public Notification getNotification(Context context) {
        if (notification == null) {
            // Uses the Builder constructor without a channel id, for devices below API 26. It
            // reads the context passed in, not the wrapped one.
            notification = new Notification.Builder(context)
                    .setContentTitle("Norvarix Library")
                    .setContentText("Downloading Your files")
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_notification_small)
                    .setCategory(Notification.CATEGORY_PROGRESS)
                    .build();
        }
        return notification;
    }
}
