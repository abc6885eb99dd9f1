/*
 * Drives the document detail screen end to end against the stub server. Each test signs in, opens
 * a document from the list by its title and checks what is shown. It then acts through the
 * screen's buttons and dialogs and reads server.data to confirm what the server recorded. Every
 * read or change of server.data holds that object's lock, and holding it also keeps the server
 * from answering, which the audit test uses. AndroidHost.waitUntil and settle let asynchronous
 * loads finish before asserting.
 */
package com.norvarix.library

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import apphost.AndroidHost
import com.norvarix.library.presentation.document.DocumentDetailActivity
import com.norvarix.library.presentation.navigation.NavigationActivity
import com.norvarix.library.presentation.widget.DocumentDetailFieldView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DocumentDetailTest : JobTest() {

    /** Signs in, taps the row titled [title] on the list shown and returns the loaded detail screen. */
    private fun openDocument(title: String, login: String = "ivanov", password: String = "secret1"): DocumentDetailActivity {
        // The test waits for the list to load before scanning. With no rows the loop would not
        // run, and row!! would fail.
        val rv = signIn(login, password).find<RecyclerView>(R.id.rv)
        AndroidHost.waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        var row: View? = null
        // A RecyclerView only holds children for rows in view. So each position is scrolled to and
        // settled before the attached rows are searched, and the loop stops at the first card
        // whose tv_name matches.
        for (i in 0 until rv.adapter!!.itemCount) {
            rv.scrollToPosition(i)
            AndroidHost.settle()
            row = (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<View>(R.id.cv) }
                .firstOrNull { it.find<TextView>(R.id.tv_name).text.toString() == title }
            if (row != null) break
        }
        // This throws when no row has the title, so a missing document fails the test here.
        row!!.tap()
        val detail = AndroidHost.screen<DocumentDetailActivity>()
        // An empty title is taken as not yet loaded, so the detail is returned only once its data
        // is shown.
        AndroidHost.waitUntil { detail.find<TextView>(R.id.tv_doc_title).text.isNotEmpty() }
        return detail
    }

    /**
     * Reads the value part of a labelled field view; for example, ddfv_number gives "IN-014" for
     * document 102.
     */
    private fun DocumentDetailActivity.field(id: Int) = find<DocumentDetailFieldView>(id).value

    private fun DocumentDetailActivity.dialog(tag: String): View {
        // The cast fails if no fragment carries the tag, so a dialog that was never shown fails
        // the test here.
        val dialog = supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        return dialog.requireView()
    }

    /**
     * Collects the comment texts in display order from each child's tv_text, so indexes match the
     * order on screen.
     */
    private fun DocumentDetailActivity.comments() =
        find<LinearLayout>(R.id.tb_comment_root).let { root ->
            (0 until root.childCount).map { root.getChildAt(it).find<TextView>(R.id.tv_text).text.toString() }
        }

    @Test
    fun detailShownFromListTap() {
        val detail = openDocument("Equipment cleaning instruction")
        assertEquals("Equipment cleaning instruction", detail.find<TextView>(R.id.tv_doc_title).text.toString())
        assertEquals("IN-014", detail.field(R.id.ddfv_number))
        assertEquals("Instruction", detail.field(R.id.ddfv_type))
        assertEquals("#1", detail.find<TextView>(R.id.tv_revision_number).text.toString())
        assertEquals("Line 1 cabinet", detail.field(R.id.ddfv_location))
        val attachments = detail.find<LinearLayout>(R.id.tb_attachment_root)
        assertEquals("cleaning.png", attachments.getChildAt(0).find<TextView>(R.id.tv_name).text.toString())
        // The accept button is visible to ivanov, but the audit button is not; petrova, in the
        // audit tests, gets the audit button.
        assertEquals(View.VISIBLE, detail.find<View>(R.id.btn_accept_doc).visibility)
        assertEquals(View.GONE, detail.find<View>(R.id.btn_audit_doc).visibility)
        // Opening the detail is recorded on the server under the viewer's login.
        synchronized(server.data) { assertTrue(server.data.document(102).opened.contains("ivanov")) }
    }

    @Test
    fun attachmentPreviewsLoadWithSessionCookie() {
        val attachments = openDocument("Fire safety procedure").find<LinearLayout>(R.id.tb_attachment_root)
        // The download answers only a signed-in session, so a shown preview came with the cookie.
        val pdf = attachments.getChildAt(0).find<ImageView>(R.id.iv_image)
        // waitUntil returns whether the condition came true, so the assert fails if no preview
        // drawable appears in time.
        assertTrue(AndroidHost.waitUntil { pdf.drawable != null })
    }

    @Test
    fun commentAdded() {
        val detail = openDocument("Fire safety procedure")
        // The document starts with one stored comment, so the added one is expected as the second
        // row.
        assertEquals(listOf("Please also mention the second exit."), detail.comments())
        detail.find<View>(R.id.tv_add_comment).tap()
        detail.dialog("comment_dialog").find<TextView>(R.id.et_comment).type("Exit B is marked now.")
        detail.dialog("comment_dialog").find<View>(R.id.btn_comment).tap()
        assertTrue(AndroidHost.waitUntil { detail.comments().size == 2 })
        assertEquals("Exit B is marked now.", detail.comments()[1])
        // The stored comment carries the signed-in login.
        synchronized(server.data) { assertEquals("ivanov", server.data.comments.last().login) }
    }

    @Test
    fun emptyCommentRefused() {
        val detail = openDocument("Fire safety procedure")
        detail.find<View>(R.id.tv_add_comment).tap()
        detail.dialog("comment_dialog").find<View>(R.id.btn_comment).tap()
        // The empty field is refused inside the dialog, which stays registered under its tag.
        assertEquals("To comment document You need to write a comment", lastToast())
        assertNotNull(detail.supportFragmentManager.findFragmentByTag("comment_dialog"))
        // Blanks pass the dialog; the server refuses them and its message is shown.
        detail.dialog("comment_dialog").find<TextView>(R.id.et_comment).type("   ")
        detail.dialog("comment_dialog").find<View>(R.id.btn_comment).tap()
        // The toast now shows the server's error message rather than a local check.
        assertTrue(AndroidHost.waitUntil { lastToast() == "Missing comment" })
        // Only the seeded comment remains, so neither attempt was stored.
        synchronized(server.data) { assertEquals(1, server.data.comments.size) }
    }

    @Test
    fun acceptReadingRecordedAndDocumentLeavesNeedAction() {
        val detail = openDocument("Equipment cleaning instruction")
        detail.find<View>(R.id.btn_accept_doc).tap()
        val main = AndroidHost.screen<NavigationActivity>()
        // A successful accept closes the detail and returns to the navigation screen with this
        // toast.
        assertEquals("Document was accepted", lastToast())
        synchronized(server.data) { assertTrue(server.data.document(102).hasAccepted("ivanov")) }
        // bnbi_first opens the need-action tab, where only the other document should be left.
        main.find<View>(R.id.bnbi_first).tap()
        val rv = main.find<RecyclerView>(R.id.rv)
        AndroidHost.waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        val titles = (0 until rv.childCount).map { rv.getChildAt(it).find<TextView>(R.id.tv_name).text.toString() }
        assertEquals(listOf("Fire safety procedure"), titles)
    }

    @Test
    fun acceptRefusedByServerKeepsDetailAndEnablesButtonAgain() {
        val detail = openDocument("Equipment cleaning instruction")
        // The acceptance is added on the server after the screen has loaded, so the accept request
        // is refused with the server's message.
        synchronized(server.data) { server.data.document(102).accepted.add(stubserver.LibraryData.Acceptance().apply { login = "ivanov" }) }
        val accept = detail.find<View>(R.id.btn_accept_doc)
        accept.tap()
        assertTrue(AndroidHost.waitUntil { lastToast() == "Already accepted" })
        // After the refusal the detail stays open and its button takes taps again.
        assertTrue(AndroidHost.settle() is DocumentDetailActivity)
        assertTrue(accept.isClickable)
    }

    @Test
    fun auditAccepted() {
        val detail = openDocument("Equipment cleaning instruction", "petrova", "secret2")
        assertEquals(View.VISIBLE, detail.find<View>(R.id.btn_audit_doc).visibility)
        detail.find<View>(R.id.btn_audit_doc).tap()
        // Checking rb_yes makes the audit an approval, stored as accept = true.
        detail.dialog("audit_dialog").find<RadioButton>(R.id.rb_yes).isChecked = true
        detail.dialog("audit_dialog").find<TextView>(R.id.et_notes).type("Matches the line layout.")
        detail.dialog("audit_dialog").find<View>(R.id.btn_audit).tap()
        AndroidHost.screen<NavigationActivity>()
        assertEquals("Document was audited", lastToast())
        synchronized(server.data) {
            val audit = server.data.document(102).audits.single()
            assertEquals("petrova", audit.login)
            assertTrue(audit.accept)
            assertEquals("Matches the line layout.", audit.response)
        }
    }

    @Test
    fun auditRefusedByServerKeepsDetailAndEnablesButtonAgain() {
        val detail = openDocument("Equipment cleaning instruction", "petrova", "secret2")
        // The audit is seeded after loading, so the server refuses the second one.
        synchronized(server.data) { server.data.document(102).audits.add(stubserver.LibraryData.Audit().apply { login = "petrova" }) }
        detail.find<View>(R.id.btn_audit_doc).tap()
        detail.dialog("audit_dialog").find<TextView>(R.id.et_notes).type("Matches the line layout.")
        detail.dialog("audit_dialog").find<View>(R.id.btn_audit).tap()
        assertTrue(AndroidHost.waitUntil { lastToast() == "Already audited" })
        assertTrue(AndroidHost.settle() is DocumentDetailActivity)
        assertTrue(detail.find<View>(R.id.btn_audit_doc).isClickable)
    }

    @Test
    fun auditRejectedAndEmptyNotesRefused() {
        val detail = openDocument("Equipment cleaning instruction", "petrova", "secret2")
        detail.find<View>(R.id.btn_audit_doc).tap()
        detail.dialog("audit_dialog").find<View>(R.id.btn_audit).tap()
        // Empty notes are refused before any request is made, so the check below finds no audit
        // stored.
        assertEquals("To audit document You need to left notes", lastToast())
        synchronized(server.data) { assertTrue(server.data.document(102).audits.isEmpty()) }
        detail.dialog("audit_dialog").find<TextView>(R.id.et_notes).type("Step 4 is unsafe.")
        // Holding the lock keeps the server from answering, so the button state is read while the
        // request is still pending.
        synchronized(server.data) {
            // While the server has not answered, the audit button takes no second tap.
            detail.dialog("audit_dialog").find<View>(R.id.btn_audit).tap()
            // This checks the detail's own audit button, not the dialog's.
            assertFalse(detail.find<View>(R.id.btn_audit_doc).isClickable)
        }
        // Once the lock is released, the audit completes and the app returns to the navigation
        // screen.
        AndroidHost.screen<NavigationActivity>()
        synchronized(server.data) {
            val audit = server.data.document(102).audits.single()
            // rb_yes was never checked, so the audit is stored as a rejection.
            assertFalse(audit.accept)
            assertEquals("Step 4 is unsafe.", audit.response)
        }
    }
}
