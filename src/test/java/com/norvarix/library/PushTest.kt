/*
 * Checks push messaging. After sign-in the device's push token must be registered on the server
 * for the user, and a renewed token must replace it. Incoming messages must become system
 * notifications, and tapping one opens the named document's detail screen. Each call builds a new
 * service with Robolectric and calls its callbacks directly, and server state is always read under
 * the server.data lock.
 */
package com.norvarix.library

import android.app.Notification
import android.app.NotificationManager
import android.widget.TextView
import apphost.AndroidHost
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.norvarix.library.presentation.document.DocumentDetailActivity
import com.norvarix.library.presentation.navigation.NavigationActivity
import com.norvarix.library.presentation.util.service.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : JobTest() {

    /**
     * Pairs of device id and login taken from the server's push token list.
     */
    private fun pushTokens() = synchronized(server.data) { server.data.push_tokens.map { it.device_id to it.login } }

    private fun pushService() = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    @Test
    fun subscribeAndNewToken() {
        signIn()
        val token = FirebaseInstanceId.getInstance().token
        // Sign-in registers the current instance token for ivanov; waitUntil allows for that
        // happening after sign-in returns.
        assertTrue(AndroidHost.waitUntil { (token to "ivanov") in pushTokens() })

        // The list must then hold exactly one entry, so the renewed token replaces the old one
        // instead of being added next to it.
        pushService().onNewToken("renewed-device-token")
        assertTrue(AndroidHost.waitUntil { pushTokens() == listOf("renewed-device-token" to "ivanov") })
    }

    @Test
    fun messageBecomesNotificationThatOpensDocument() {
        signIn()
        // Two messages for different documents are sent, and both notifications have to remain
        // shown.
        pushService().onMessageReceived(RemoteMessage(mapOf(
            "title" to "New edition", "body" to "Fire safety procedure was revised", "document" to "101")))
        pushService().onMessageReceived(RemoteMessage(mapOf(
            "title" to "To audit", "body" to "Equipment cleaning instruction", "document" to "102")))

        val manager = AndroidHost.app.getSystemService(NotificationManager::class.java)
        val shown = shadowOf(manager).allNotifications
        assertEquals(2, shown.size)
        // The notification is picked by its title, so the test does not rely on the order of
        // allNotifications.
        val notification = shown.single { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() == "New edition" }
        assertEquals("New edition", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Fire safety procedure was revised", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // Sending the content intent must open document 101, whose title is then loaded from the
        // server.
        notification.contentIntent.send()
        val detail = AndroidHost.screen<DocumentDetailActivity>()
        assertTrue(AndroidHost.waitUntil {
            detail.findViewById<TextView>(R.id.tv_doc_title).text.toString() == "Fire safety procedure"
        })
        // Back from the detail screen is expected to land on the main screen.
        detail.onBackPressed()
        AndroidHost.screen<NavigationActivity>()
    }
}
