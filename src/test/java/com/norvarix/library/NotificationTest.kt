/*
 * Checks the notification list screen against the local library server. Each test signs in, opens
 * the list from the main screen's toolbar and waits for the user's two notifications. It then
 * changes server.data under its lock, stops the server, or drives pull-to-refresh and taps.
 * Finally it asserts on the list's titles, the detail screen's intent extra, the last toast or the
 * spinner.
 */
package com.norvarix.library

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import apphost.AndroidHost
import com.norvarix.library.presentation.document.DocumentDetailActivity
import com.norvarix.library.presentation.notification.NotificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.LibraryData

class NotificationTest : JobTest() {

    /**
     * Returns the list screen's root view only once its titles read exactly "Maintenance" then
     * "New revision", so every test starts from the same shown list.
     */
    private fun openNotifications(): View {
        signIn().tapMenu(R.id.mi_notification)
        val list = AndroidHost.screen<NotificationActivity>().window.decorView
        assertTrue(AndroidHost.waitUntil { list.texts(R.id.tv_title) == listOf("Maintenance", "New revision") })
        return list
    }

    @Test
    fun listPullToRefreshAndTapOpensDocument() {
        val list = openNotifications()
        // The new notification is added under the same lock the tests take whenever they touch
        // server.data. After the refresh it is expected at the top of the list, ahead of the two
        // existing ones.
        synchronized(server.data) {
            server.data.notifications.add(LibraryData.Notification().apply {
                id = 4; login = "ivanov"; id_document = 102; title = "Audit done"; message = "Equipment cleaning instruction was audited."
                date = "2024-06-01 09:00:00"; timestamp = 1717232400
            })
        }
        list.find<View>(R.id.srl).swipeDown()
        assertTrue(AndroidHost.waitUntil { list.texts(R.id.tv_title) == listOf("Audit done", "Maintenance", "New revision") })

        // This notification belongs to document 101, so the detail screen must receive the string
        // "101" in its notification-list extra.
        list.tapText(R.id.tv_title, "New revision")
        val detail = AndroidHost.screen<DocumentDetailActivity>()
        assertEquals("101", detail.intent.getStringExtra("FROM_NOTIFICATION_LIST_SCREEN_INTENT"))
    }

    @Test
    fun notificationOfRemovedDocumentShowsServerMessage() {
        val list = openNotifications()
        // Document 101 is removed while its notification stays in the list. Opening the
        // notification then has to end in the toast "Document not found".
        synchronized(server.data) { server.data.documents.removeIf { it.id == 101 } }
        list.tapText(R.id.tv_title, "New revision")
        AndroidHost.screen<DocumentDetailActivity>()
        assertTrue(AndroidHost.waitUntil { lastToast() == "Document not found" })
    }

    @Test
    fun failedRefreshStopsTheSpinner() {
        val srl = openNotifications().find<SwipeRefreshLayout>(R.id.srl)
        // With the server stopped, the refresh request cannot succeed. The test passes only if the
        // spinner stops anyway.
        server.stop()
        srl.swipeDown()
        assertTrue(AndroidHost.waitUntil { !srl.isRefreshing })
    }

    @Test
    fun notificationWithoutDocumentIsIgnored() {
        val list = openNotifications()
        // The value settle() returns before the tap is compared by identity with the one after it,
        // so the same value means the tap on "Maintenance" changed nothing.
        val screen = AndroidHost.settle()
        list.tapText(R.id.tv_title, "Maintenance")
        assertSame(screen, AndroidHost.settle())
    }
}
