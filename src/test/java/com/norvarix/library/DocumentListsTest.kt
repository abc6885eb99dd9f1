/*
 * Tests the navigation screen's three document tabs against the stub server. It covers the
 * all-documents list under type headers, pull to refresh, failure and offline behaviour, the empty
 * placeholder, and the badges of the need-action and need-audit tabs. Each test signs in, finds a
 * tab's fragment by tag and compares row texts, waiting with AndroidHost.waitUntil for loads.
 * server.data is changed under its lock so the next request gets a different answer.
 */
package com.norvarix.library

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import apphost.AndroidHost
import com.norvarix.library.data.db.PreferenceDB
import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.model.outcome.db.LoadAllDocumentListODM
import com.norvarix.library.presentation.document.DocumentDetailActivity
import com.norvarix.library.presentation.navigation.NavigationActivity
import com.norvarix.library.presentation.notification.NotificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import stubserver.LibraryData

/**
 * A 1000dp tall screen keeps every row attached at once, so reading the RecyclerView's children
 * sees the whole list.
 */
@Config(qualifiers = "h1000dp")
class DocumentListsTest : JobTest() {

    /**
     * Expected row texts in order: each type header followed by the names of its documents.
     */
    private val all = listOf(
        "Instruction", "Equipment cleaning instruction", "Old labelling instruction",
        "Policy", "Quality policy",
        "Procedure", "Fire safety procedure", "Waste handling procedure")

    private fun NavigationActivity.tab(tag: String): View = supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    /**
     * Compared with all, so it yields header and name texts interleaved in row order.
     */
    private fun View.rows() = texts(R.id.tv_type, R.id.tv_name)

    /**
     * A hidden count reads as empty, so a tab with no badge compares as "".
     */
    private fun NavigationActivity.badge(item: Int) = window.decorView.find<View>(item).find<TextView>(R.id.tv_count).let { if (it.isShown) it.text.toString() else "" }

    private fun offline() {
        val cm = AndroidHost.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A disconnected Wi-Fi network is made active, so ConnectionManager.isInternetAvailable
        // reports false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
    }

    @Test
    fun allDocumentsUnderTypeHeadersAndPullToRefresh() {
        val nav = signIn()
        val list = nav.tab("ALL_DOCS_TAB")
        assertTrue(AndroidHost.waitUntil { list.rows() == all })
        // Each header takes its type's color from the server; Policy's is #E53935.
        assertEquals(Color.parseColor("#E53935"), list.findText(R.id.tv_type, "Policy").currentTextColor)

        synchronized(server.data) { server.data.documents.removeIf { it.id == 105 } }
        list.find<View>(R.id.srl).swipeDown()
        // The row for 105 must disappear, which shows the swipe refetched the list rather than
        // keeping it.
        assertTrue(AndroidHost.waitUntil { list.rows() == all - "Old labelling instruction" })
    }

    @Test
    fun failedRefreshStopsTheSpinners() {
        val nav = signIn()
        assertTrue(AndroidHost.waitUntil { nav.tab("ALL_DOCS_TAB").rows() == all })
        val list = nav.tab("ALL_DOCS_TAB").find<SwipeRefreshLayout>(R.id.srl)
        // With the server stopped the refresh fails, and every tab's spinner must stop, including
        // tabs opened after the failure.
        server.stop()
        list.swipeDown()
        assertTrue(AndroidHost.waitUntil { !list.isRefreshing })
        nav.window.decorView.find<View>(R.id.bnbi_third).tap()
        val audit = nav.tab("NEED_AUDIT_TAB").find<SwipeRefreshLayout>(R.id.srl)
        assertTrue(AndroidHost.waitUntil { !audit.isRefreshing })
        nav.window.decorView.find<View>(R.id.bnbi_first).tap()
        val action = nav.tab("NEED_ACTION_TAB").find<SwipeRefreshLayout>(R.id.srl)
        assertTrue(AndroidHost.waitUntil { !action.isRefreshing })
    }

    @Test
    fun leavingWhileTheListLoads() {
        val nav = signIn()
        val list = nav.tab("ALL_DOCS_TAB")
        assertTrue(AndroidHost.waitUntil { list.rows() == all })
        // Under the lock the refresh cannot be answered, so both Back presses happen while the
        // request is pending.
        synchronized(server.data) {
            server.data.documents.removeIf { it.id == 105 }
            list.find<View>(R.id.srl).swipeDown()
            nav.onBackPressed()
            nav.onBackPressed()
            AndroidHost.settle()
        }
        // After the screen is gone the load still finishes, and the repository's stored list drops
        // 105.
        assertTrue(AndroidHost.waitUntil { (Global.repo!!.loadAllDocumentList() as LoadAllDocumentListODM).list.none { it.id == 105 } })
    }

    @Test
    fun offlineShowsStoredList() {
        val nav = signIn()
        assertTrue(AndroidHost.waitUntil { nav.tab("ALL_DOCS_TAB").rows() == all })
        offline()
        // Offline, the removal on the server is not seen, so the stored list still holds 105, and
        // no snackbar is shown.
        synchronized(server.data) { server.data.documents.removeIf { it.id == 105 } }
        nav.window.decorView.find<View>(R.id.bnbi_first).tap()
        nav.window.decorView.find<View>(R.id.bnbi_second).tap()
        val stored = nav.tab("ALL_DOCS_TAB")
        assertTrue(AndroidHost.waitUntil { stored.rows() == all })
        assertEquals(listOf<String>(), stored.texts(R.id.tv_custom_snackbar))
    }

    @Test
    fun emptyListShowsPlaceholder() {
        synchronized(server.data) { server.data.documents.clear() }
        val list = signIn().tab("ALL_DOCS_TAB")
        // With no documents, the placeholder is shown and no rows at all.
        assertTrue(AndroidHost.waitUntil { list.find<View>(R.id.ndpv).isShown })
        assertEquals(listOf("There are no documents yet"), list.find<View>(R.id.ndpv).texts(R.id.tv_title))
        assertEquals(listOf<String>(), list.rows())
    }

    @Test
    fun needActionAndNeedAuditTabsWithBadges() {
        val nav = signIn()
        nav.window.decorView.find<View>(R.id.bnbi_first).tap()
        assertTrue(AndroidHost.waitUntil { nav.tab("NEED_ACTION_TAB").rows() ==
                listOf("Instruction", "Equipment cleaning instruction", "Procedure", "Fire safety procedure") })
        // The badge counts documents, not rows: the four rows here are two headers and two
        // documents.
        assertEquals("2", nav.badge(R.id.bnbi_first))

        nav.window.decorView.find<View>(R.id.bnbi_third).tap()
        val audit = nav.tab("NEED_AUDIT_TAB")
        assertTrue(AndroidHost.waitUntil { audit.rows() == listOf("Procedure", "Waste handling procedure") })
        assertEquals("1", nav.badge(R.id.bnbi_third))

        audit.tapText(R.id.tv_name, "Waste handling procedure")
        val detail = AndroidHost.screen<DocumentDetailActivity>()
        // The detail screen gets the tapped document's id as a string extra.
        assertEquals("104", detail.intent.getStringExtra("FROM_NAVIGATION_SCREEN_INTENT"))
    }

    @Test
    fun countersAndUserDataOnResume() {
        val nav = signIn()
        assertTrue(AndroidHost.waitUntil { nav.badge(R.id.bnbi_first) == "2" && nav.badge(R.id.bnbi_third) == "1" })
        // User data arrives separately from the counters, so it has its own wait.
        assertTrue(AndroidHost.waitUntil { User.instance.department == "Production" })
        assertEquals("Ivan", User.instance.name)
        assertEquals("Process engineer", User.instance.position)

        // One acceptance and one auditor change on the server. Returning from the notification
        // screen must then refresh both badges on resume, giving one fewer to act on and one more
        // to audit.
        synchronized(server.data) {
            server.data.document(102).accepted.add(LibraryData.Acceptance().apply { login = "ivanov"; date = "2024-05-01 10:00:00" })
            server.data.document(103).auditors.add("ivanov")
        }
        nav.tapMenu(R.id.mi_notification)
        AndroidHost.screen<NotificationActivity>().onBackPressed()
        assertTrue(AndroidHost.waitUntil { nav.badge(R.id.bnbi_first) == "1" && nav.badge(R.id.bnbi_third) == "2" })
        // Position and department are also saved to preferences, not only held in User.instance.
        assertEquals("Process engineer", PreferenceDB(AndroidHost.app).appPreference.position)
        assertEquals("Production", PreferenceDB(AndroidHost.app).appPreference.department)
    }
}
