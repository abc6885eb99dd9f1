/*
 * Turns Firebase data messages into system notifications, and registers new push tokens with the
 * server. onMessageReceived hands each message to sendNotification. That method reads title, body
 * and document from the message's data map. It builds a back-stack PendingIntent into
 * DocumentDetailActivity, carrying the document value, then posts the notification, creating its
 * channel first on Android O and later. onNewToken stores the token on the shared User, then asks
 * the repository to subscribe this device, but only when ApiSDK has a base URL.
 */
package com.norvarix.library.presentation.util.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.norvarix.library.Global
import com.norvarix.library.R
import com.norvarix.library.data.api.ApiSDK
import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.income.web.SubscribeOnPushNotificationsIDM
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.library.presentation.document.DocumentDetailActivity
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        Log.d("shkeklol", "${remoteMessage?.data?.get("document")} MyFirebaseMessagingService onMessageReceived")
        // The !! here throws if the message or its data map is null, before any notification is
        // built.
        Log.d("shkeklol", "Notification Click Action: ${remoteMessage!!.data!!["click_action"]}")
        Log.d("shkeklol", "Notification Click Action: ${remoteMessage.data!!["document"]}")
        sendNotification(remoteMessage)
    }

    private fun sendNotification(remoteMessage: RemoteMessage) {
        val documentDetailIntent = Intent(this,
            DocumentDetailActivity::class.java).apply {
            // If the data map has no document key, the extra is the four-letter string "null"
            // rather than a null value.
            putExtra("FROM_NOTIFICATION_INTENT", remoteMessage.data["document"].toString())
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // Each message gets its own notification id, and its PendingIntent the same request code,
        // so an earlier notification keeps its own document.
        val notificationId = 111 + Math.random() * Int.MAX_VALUE
        val pendingIntent: PendingIntent? = TaskStackBuilder.create(this).run {
            addNextIntentWithParentStack(documentDetailIntent)
            // notificationId is a Double; toInt drops the fraction, so a random value of 0.5 gives
            // 111 + 1073741823.5 = 1073741934.5, then 1073741934. A sum above Int.MAX_VALUE
            // becomes Int.MAX_VALUE. FLAG_UPDATE_CURRENT replaces the extras of a matching
            // existing PendingIntent.
            getPendingIntent(notificationId.toInt(), PendingIntent.FLAG_UPDATE_CURRENT)
        }
        // The same channel id goes to the builder and to the channel created below, so both must
        // name one channel.
        val channelId = getString(R.string.norvarix_notification_channel)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)

            .setSmallIcon(R.drawable.ic_notification_small)
            .setContentTitle(remoteMessage.data["title"])
            .setContentText(remoteMessage.data["body"])
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT)
            // Creating a channel that already exists keeps its current settings, so calling this
            // before each notify leaves user changes in place.
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(notificationId.toInt(), notificationBuilder.build())
    }

    override fun onNewToken(token: String) {
        Log.d("fcm", "Refreshed token: $token")
        // Register this device for push notifications on the server.
        User.instance.notificationDeviceId = token
        // Without a base URL, or with a null Global.repo, no request is made. All three listener
        // callbacks are empty, so the result is ignored. The device description is the model
        // followed by the manufacturer.
        if (ApiSDK.CONFIG.baseUrl != null) {
            Global.repo?.subscribeOnPushNotifications(object : Repository.Listener {
                override fun onSuccess(outcomeData: OutcomeDataModel) {

                }

                override fun onError(error: ApiError) {

                }

                override fun onFailure(message: String) {

                }
            }, SubscribeOnPushNotificationsIDM(User.instance.notificationDeviceId,
                "android", "${android.os.Build.MODEL} ${android.os.Build.MANUFACTURER}"))
        }
    }
}
