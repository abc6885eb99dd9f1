/*
 * Covers offline copies of document attachments. It exercises saving and deleting a document's
 * files from its detail screen, opening one attachment online and then with no network, and the
 * list's sync of a saved document whose files changed on the server. It also covers download-all
 * in offline settings under a size limit and Wi-Fi-only setting, the storage permission prompt,
 * and an unreachable server. Requests are read from Robolectric's DownloadManager shadow as URL
 * and Cookie pairs. AndroidHost.completeDownloads() runs before device files are compared with the
 * server's and before the records read back through Global.repo are checked.
 */
package com.norvarix.library

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import apphost.AndroidHost
import com.norvarix.library.data.cons.DownloadConst
import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.model.income.db.LoadDocumentDetailsByDocumentIdIDM
import com.norvarix.library.data.repo.model.income.db.SaveUserIDM
import com.norvarix.library.data.repo.model.outcome.db.LoadAllSavedAttachmentUriListODM
import com.norvarix.library.data.repo.model.outcome.db.LoadDocumentDetailsByDocumentIdODM
import com.norvarix.library.presentation.document.DocumentDetailActivity
import com.norvarix.library.presentation.navigation.NavigationActivity
import com.norvarix.library.presentation.settings.SettingsActivity
import com.norvarix.library.presentation.settings.offline.SettingsOfflineActivity
import com.norvarix.library.presentation.settings.offline.menu.downloaded.SettingsOfflineDownloadedAttachmentsFragment
import com.norvarix.library.presentation.util.service.download.DownloadDocumentDetailsService
import org.apache.commons.io.FileUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.LibraryData
import java.io.File

class OfflineTest : JobTest() {

    /**
     * Every test starts with write access to external storage; the denial test withdraws it itself
     * before signing in.
     */
    @Before
    fun grantStorage() {
        shadowOf(AndroidHost.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** Signs in. The app sets its download path once per process, and here each test is one. */
    private fun signInOnDevice(): NavigationActivity = signIn().also {
        // Set after sign-in, this points both the app's downloads and onDevice() at the public
        // Downloads directory.
        DownloadConst.DOWNLOAD_PATH_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
    }

    /**
     * Maps each document id to its attachment id to file name map, for example "101" to {"1" to
     * "fire_safety.pdf"}. An empty map means no attachment is recorded.
     */
    private fun records() = (Global.repo!!.loadAllSavedAttachmentUriList() as LoadAllSavedAttachmentUriListODM).list
        .associate { it.documentId to it.attachmentUriList.toMap() }

    /**
     * The details stored on the device for a document id, or null while the background sync has
     * not stored them yet.
     */
    private fun storedDetails(id: Int) = (Global.repo!!.loadDocumentDetailsByDocumentId(
        LoadDocumentDetailsByDocumentIdIDM(id.toString())) as LoadDocumentDetailsByDocumentIdODM).data

    /** URL and Cookie header of each request the app gave DownloadManager. */
    private fun requests(): List<Pair<String, String?>> {
        // Reads every request recorded by the shadow in index order. The second value is null when
        // a request carries no Cookie header.
        val dm = shadowOf(AndroidHost.app.getSystemService(DownloadManager::class.java))
        return (0 until dm.requestCount).map { shadowOf(dm.getRequest(it.toLong())) }
            .map { r -> r.uri.toString() to r.requestHeaders.firstOrNull { it.first == "Cookie" }?.second }
    }

    /**
     * baseUrl() is joined without a separator, so it has to end in "/"; attachment 1 gives
     * ".../api/documents/file/download/1".
     */
    private fun fileUrl(id: Int) = server.baseUrl() + "api/documents/file/download/$id"
    private fun onDevice(name: String) = File(DownloadConst.DOWNLOAD_PATH_DIR, name)
    /**
     * The expected bytes of a file, read by its path name from the server's files directory.
     */
    private fun onServer(name: String) = server.filesDir.resolve(name).toFile().readBytes()

    /** Signs in, lets the list's background sync store all details, and opens the document. */
    private fun openDocument(id: Int): DocumentDetailActivity {
        val nav = signInOnDevice()
        // Waits until documents 101 to 105 all have stored details, so the detail screen opened
        // next finds a filled store.
        assertTrue(AndroidHost.waitUntil { (101..105).all { storedDetails(it) != null } })
        nav.navigateToDocumentDetailScreen(id.toString())
        val detail = AndroidHost.screen<DocumentDetailActivity>()
        // A non-empty title marks that the detail screen has finished loading the document.
        assertTrue(AndroidHost.waitUntil { detail.find<TextView>(R.id.tv_doc_title).text.isNotEmpty() })
        return detail
    }

    /**
     * The cast fails if the tag names no DialogFragment, and requireView() fails if the dialog has
     * no view yet.
     */
    private fun FragmentManager.dialog(tag: String) = (findFragmentByTag(tag) as DialogFragment).requireView()

    private fun RecyclerView.rows(): List<View> {
        // A fixed 480×800 measure and layout makes the RecyclerView create its row views; without
        // a layout pass it has no children to return.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
        return (0 until childCount).map { getChildAt(it) }
    }

    @Test
    fun saveDocumentForOfflineAndDeleteTheCopy() {
        val detail = openDocument(101)
        detail.tapMenu(R.id.mi_save)
        detail.supportFragmentManager.dialog("save_details_dialog").find<View>(R.id.btn_save).tap()

        // Saving document 101 requests attachments 1 and 2 in that order, each with the signed-in
        // user's token as its Cookie header.
        assertEquals(listOf(fileUrl(1) to User.instance.token, fileUrl(2) to User.instance.token), requests())
        // The files and records are checked only after the downloads are completed.
        AndroidHost.completeDownloads()
        assertArrayEquals(onServer("fire_safety.pdf"), onDevice("fire_safety.pdf").readBytes())
        assertArrayEquals(onServer("fire_drill_notes.txt"), onDevice("fire_drill_notes.txt").readBytes())
        assertEquals(mapOf("101" to mapOf("1" to "fire_safety.pdf", "2" to "fire_drill_notes.txt")), records())
        // The server also has to record that ivanov downloaded the document.
        assertTrue(synchronized(server.data) { server.data.document(101).downloaded.contains("ivanov") })
        assertEquals("Delete Document", detail.saveMenuItem.title)

        // The same menu item now opens the delete dialog, found under its own tag.
        detail.tapMenu(R.id.mi_save)
        detail.supportFragmentManager.dialog("delete_details_dialog").find<View>(R.id.btn_delete).tap()
        assertFalse(onDevice("fire_safety.pdf").exists())
        assertFalse(onDevice("fire_drill_notes.txt").exists())
        assertEquals(emptyMap<String, Any>(), records())
        // After the delete, document 101 must no longer be marked as one to be saved.
        assertFalse(Global.repo!!.isDocumentNeedToBeSaved("101"))
        assertEquals("Save Document", detail.saveMenuItem.title)
    }

    @Test
    fun tapAttachmentDownloadsAndOpensItOnlineAndTheStoredFileOffline() {
        val detail = openDocument(101)
        // The first attachment row of document 101, which the assertions below show is
        // fire_safety.pdf.
        val pdf = detail.find<ViewGroup>(R.id.tb_attachment_root).getChildAt(0).find<View>(R.id.ll_root)
        // A single tap downloads the file without completeDownloads() and records only that
        // attachment.
        pdf.tap()
        assertArrayEquals(onServer("fire_safety.pdf"), onDevice("fire_safety.pdf").readBytes())
        assertEquals(mapOf("101" to mapOf("1" to "fire_safety.pdf")), records())
        // Opening leaves the app as exactly one ACTION_VIEW intent carrying the app's content
        // provider URI and the PDF MIME type.
        val opened = AndroidHost.outside.single()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("content://com.norvarix.library.provider/download/fire_safety.pdf", opened.data.toString())
        assertEquals("application/pdf", opened.type)

        AndroidHost.outside.clear()
        // With no active network, the second tap has to open the stored copy with the same URI and
        // type.
        shadowOf(AndroidHost.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        pdf.tap()
        val offline = AndroidHost.outside.single()
        assertEquals(opened.data, offline.data)
        assertEquals("application/pdf", offline.type)
    }

    @Test
    fun listLoadSyncsChangedAttachmentsOfSavedDocument() {
        val detail = openDocument(101)
        detail.tapMenu(R.id.mi_save)
        detail.supportFragmentManager.dialog("save_details_dialog").find<View>(R.id.btn_save).tap()
        AndroidHost.completeDownloads()
        synchronized(server.data) {
            val doc = server.data.document(101)
            // On the server, attachment 2 is dropped and attachment 4 is added, and last_edit is
            // raised. The new file is expected on the device as name plus extension,
            // "assembly_point.png".
            doc.files.removeIf { it.id == 2 }
            doc.files.add(LibraryData.LibraryFile().apply {
                id = 4; name = "assembly_point"; extension = "png"; icon = "image"; action = "download"; path = "cleaning.png"
            })
            doc.last_edit++
        }

        // Going back reloads the list, which syncs the saved document. A record for attachment 4
        // shows the sync has started that download.
        detail.find<View>(R.id.btnGoBack).tap()
        assertTrue(AndroidHost.waitUntil { records()["101"]?.containsKey("4") == true })
        AndroidHost.completeDownloads()
        assertEquals(mapOf("101" to mapOf("1" to "fire_safety.pdf", "4" to "assembly_point.png")), records())
        assertEquals(fileUrl(4) to User.instance.token, requests().last())
        assertArrayEquals(onServer("cleaning.png"), onDevice("assembly_point.png").readBytes())
        // The file of the removed attachment has to be gone from the device.
        assertFalse(onDevice("fire_drill_notes.txt").exists())
    }

    /** Adds a 3 MB attachment to document 102, signs in with a 1 MB size limit (Wi-Fi only) and opens the offline settings. */
    private fun offlineSettingsWithSizeLimit(): SettingsOfflineActivity {
        // 3 shl 20 is 3 × 1,048,576 = 3,145,728 bytes, which is over the 1 MB limit set below.
        val big = File.createTempFile("line_manual", ".pdf").apply { writeBytes(ByteArray(3 shl 20)); deleteOnExit() }
        synchronized(server.data) {
            server.data.document(102).files.add(LibraryData.LibraryFile().apply {
                id = 5; name = "line_manual"; extension = "pdf"; icon = "pdf"; action = "download"; path = big.absolutePath
            })
        }
        val nav = signInOnDevice()
        assertTrue(AndroidHost.waitUntil { (101..105).all { storedDetails(it) != null } })
        // The limits are saved through the repository before the settings screens are opened, so
        // those screens read these values.
        User.instance.isAttachmentDownloadLimitationSizeEnabled = true
        User.instance.attachmentDownloadSizeLimit = "1"
        User.instance.isDownloadOnlyOverWiFiEnabled = true
        Global.repo!!.saveUser(SaveUserIDM(User.instance))

        shadowOf(nav).clickMenuItem(R.id.mi_settings)
        AndroidHost.screen<SettingsActivity>().find<View>(R.id.ll_offline_documents).tap()
        return AndroidHost.screen()
    }

    /** Download all, then Continue on the size warning; returns the warning's file list. */
    private fun Fragment.downloadAll(): String {
        // Download-all is confirmed first. The size warning is then looked up under the same
        // dialog tag, and its file list is read before Continue is tapped.
        requireView().find<View>(R.id.ll_offline_documents).tap()
        childFragmentManager.dialog("download_all_attachments_dialog").find<View>(R.id.btn_download).tap()
        val warning = childFragmentManager.dialog("download_all_attachments_dialog")
        val files = warning.find<TextView>(R.id.tv_files).text.toString()
        warning.find<View>(R.id.btn_continue).tap()
        return files
    }

    @Test
    fun offlineSettingsDownloadAllWithSizeLimitListAndDeleteAll() {
        val offline = offlineSettingsWithSizeLimit()
        val menu = offline.supportFragmentManager.findFragmentById(R.id.frame)!!
        assertEquals("There is no downloaded attachments", menu.requireView().find<TextView>(R.id.tv_offline_doc_count).text.toString())

        // Only line_manual.pdf is over the limit. Afterwards only attachments 1 to 3 are requested
        // and attachment 5 is skipped.
        assertEquals("line_manual.pdf", menu.downloadAll())
        assertEquals(setOf(1, 2, 3).map { fileUrl(it) to User.instance.token }.toSet(), requests().toSet())
        val dm = shadowOf(AndroidHost.app.getSystemService(DownloadManager::class.java))
        // The Wi-Fi-only setting must reach every request as the Wi-Fi network type with roaming
        // off.
        assertTrue((0 until dm.requestCount).map { shadowOf(dm.getRequest(it.toLong())) }
            .all { it.allowedNetworkTypes == DownloadManager.Request.NETWORK_WIFI && !it.allowedOverRoaming })
        AndroidHost.completeDownloads()
        val names = listOf("fire_safety.pdf", "fire_drill_notes.txt", "cleaning.png")
        names.forEach { assertArrayEquals(onServer(it), onDevice(it).readBytes()) }
        assertEquals(mapOf("101" to mapOf("1" to names[0], "2" to names[1]), "102" to mapOf("3" to names[2])), records())

        menu.requireView().find<View>(R.id.ll_all_downloaded_documents).tap()
        val downloaded = offline.supportFragmentManager.findFragmentById(R.id.frame) as SettingsOfflineDownloadedAttachmentsFragment
        val rows = downloaded.requireView().find<RecyclerView>(R.id.rv).rows()
        // The downloaded list holds one row per document with stored attachments, in this order.
        assertEquals(listOf("Equipment cleaning instruction", "Fire safety procedure"), rows.map { it.find<TextView>(R.id.tv_title).text.toString() })
        rows[0].find<View>(R.id.ll_container).tap()
        val detail = AndroidHost.screen<DocumentDetailActivity>()
        assertTrue(AndroidHost.waitUntil { detail.find<TextView>(R.id.tv_doc_title).text.toString() == "Equipment cleaning instruction" })
        detail.find<View>(R.id.btnGoBack).tap()

        // Home leads back to the menu fragment. Its count line must show 3 attachments and their
        // total size, formatted by FileUtils.byteCountToDisplaySize.
        shadowOf(AndroidHost.screen<SettingsOfflineActivity>()).clickMenuItem(android.R.id.home)
        AndroidHost.settle()
        val space = FileUtils.byteCountToDisplaySize(names.sumOf { onDevice(it).length() })
        assertEquals("Currently downloaded: 3 attachments ($space)", menu.requireView().find<TextView>(R.id.tv_offline_doc_count).text.toString())

        menu.requireView().find<View>(R.id.ll_all_downloaded_documents).tap()
        downloaded.requireView().find<View>(R.id.ll_delete_all_downloaded_documents).tap()
        // The delete-all confirmation sits in the downloaded fragment's child manager under the
        // same tag as the download-all dialog.
        downloaded.childFragmentManager.dialog("download_all_attachments_dialog").find<View>(R.id.btn_delete).tap()
        names.forEach { assertFalse(onDevice(it).exists()) }
        assertEquals(emptyMap<String, Any>(), records())
        shadowOf(offline).clickMenuItem(android.R.id.home)
        AndroidHost.settle()
        assertEquals("There is no downloaded attachments", menu.requireView().find<TextView>(R.id.tv_offline_doc_count).text.toString())
    }

    @Test
    fun downloadAllAsksForStorageAgainAfterDenialAndKeepsSizeLimitOnGrant() {
        // Storage is denied before download-all, so the first attempt must open the system
        // permission prompt instead of downloading.
        shadowOf(AndroidHost.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val offline = offlineSettingsWithSizeLimit()
        val menu = offline.supportFragmentManager.findFragmentById(R.id.frame)!!
        menu.downloadAll()
        offline.answerPermissionPrompt(false)
        // After the denial the rationale flag is true, so the second attempt goes down the
        // previously-denied path. Once storage is granted, attachment 5 must still be left out.
        shadowOf(AndroidHost.app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)

        menu.downloadAll()
        offline.answerPermissionPrompt(true)
        assertEquals(setOf(1, 2, 3).map { fileUrl(it) to User.instance.token }.toSet(), requests().toSet())
    }

    @Test
    fun serverOutOfReachLeavesAttachmentUnopenedAndDetailsSyncStillReports() {
        val detail = openDocument(101)
        // With the server stopped, tapping the attachment must open nothing and record nothing.
        server.stop()
        detail.find<ViewGroup>(R.id.tb_attachment_root).getChildAt(0).find<View>(R.id.ll_root).tap()
        assertEquals(emptyList<Intent>(), AndroidHost.outside)
        assertEquals(emptyMap<String, Any>(), records())

        // The service gets the ids as a JSON array. With the server gone it still has to
        // broadcast, with "[]" as its list.
        AndroidHost.app.startService(Intent(AndroidHost.app, DownloadDocumentDetailsService::class.java).putExtra("DOCUMENTS_DETAILS_ID", "[\"101\"]"))
        AndroidHost.settle()
        assertEquals("[]", shadowOf(AndroidHost.app).broadcastIntents.last().getStringExtra("LIBRARY_OBJECTS_LIST"))
    }
}
