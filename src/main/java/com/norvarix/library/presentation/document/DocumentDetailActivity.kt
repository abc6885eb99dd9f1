/*
 * Shows one library document's details, revision, attachments and comments, and turns the user's
 * actions into calls on DocumentDetailPresenter. The document id is taken from whichever known
 * intent extra is present. The presenter is stored in PresenterManager under key so it survives
 * recreation; it gets the id in onCreate, is attached in onResume and is detached in onDestroy.
 * The details request starts only once the options menu exists, and configureView then fills every
 * block from a single LibraryObject. Attachment clicks either start a download service after a
 * storage-permission check or, when offline, ask the presenter to open a stored copy.
 */
package com.norvarix.library.presentation.document

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView

import com.norvarix.library.R
import com.norvarix.library.data.api.model.content.Comment
import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.api.model.content.LibraryFile
import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.api.model.content.Revision
import com.norvarix.library.data.cons.DownloadConst
import com.norvarix.library.data.cons.PermissionConst
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.util.PresenterManager
import com.norvarix.library.presentation.util.service.download.DownloadDocumentMultipleAttachmentsService
import com.norvarix.library.presentation.util.service.download.DownloadDocumentSingleAttachmentService
import com.norvarix.library.presentation.util.vibrator.HapticFeedback
import com.norvarix.library.presentation.widget.AttachmentView
import com.norvarix.library.presentation.widget.CommentView
import com.norvarix.library.presentation.widget.DocumentDetailFieldView
import com.norvarix.library.presentation.widget.dialog.AuditDocumentDialogFragment
import com.norvarix.library.presentation.widget.dialog.CommentDocumentDialogFragment
import com.norvarix.library.presentation.widget.dialog.DeleteDocumentDetailDialogFragment
import com.norvarix.library.presentation.widget.dialog.SaveDocumentDetailDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson

import java.io.File
import java.util.ArrayList

/**
 * The activity is both the contract's View and its Navigator, so the presenter drives the UI and
 * navigation through this one object.
 */
@Layout(id = R.layout.activity_document_detail)
class DocumentDetailActivity : BaseActivity(), IDocumentDetailContract.View, IDocumentDetailContract.Navigator {

    /**
     * Taken from PresenterManager rather than constructed, so the instance saved in
     * onSaveInstanceState under key is reused after recreation.
     */
    lateinit var presenter: DocumentDetailPresenter
    lateinit var files: ArrayList<LibraryFile>
    lateinit var fileToDownload: LibraryFile
    /**
     * Assigned only in onCreateOptionsMenu; configureSaveBtn reads it, so any call before the menu
     * is inflated throws UninitializedPropertyAccessException.
     */
    lateinit var saveMenuItem: MenuItem
    /**
     * Filled by initiateDocumentID from the launching intent and copied into the presenter on
     * every new intent.
     */
    lateinit var documentId: String
    /**
     * Records which of the known intent extras supplied documentId, for example
     * FROM_NOTIFICATION_INTENT.
     */
    lateinit var openedFrom: String

    /**
     * Set to false by the save dialog listener just before the presenter is asked to save.
     */
    var isNeedToOpenAfterDownload: Boolean = false

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // This path covers clicks before configureSaveBtn runs. Once that method has set a
        // listener returning true, the click is consumed there and does not reach this method.
        if (item.itemId == R.id.mi_save) {
            showSaveDocumentDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.document_details_menu, menu)
        saveMenuItem = menu!!.findItem(R.id.mi_save)
        // The details request is placed here, not in onCreate, because configureSaveBtn needs
        // saveMenuItem, and that item exists only after inflation.
        presenter.getDocumentDetails()

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The same key is used in onSaveInstanceState, so a recreated activity gets back the
        // presenter it saved.
        presenter =
            PresenterManager.getInstance().getPresenter(DocumentDetailPresenter::class.java, key)
        // documentId is lateinit, so it must be set before the next line reads it. With a null
        // intent it is never assigned, and reading documentId would throw.
        initiateDocumentID(intent)
        presenter.documentId = documentId
        configureAppBar()

    }

    /**
     * Runs when an existing instance receives a new intent. setIntent makes later intent reads see
     * the new one, and the id is replaced and details are fetched again, because onCreate will not
     * run a second time.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        initiateDocumentID(intent)
        presenter.documentId = documentId
        presenter.getDocumentDetails()
    }

    override fun onResume() {
        super.onResume()
        // Attaching happens on every resume; the matching detach happens only in onDestroy.
        presenter.let {
            it.attachView(this)
            it.attachNavigator(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        PresenterManager.getInstance().savePresenter(presenter, key)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // onDestroy can run without presenter ever being assigned, and touching a lateinit that
        // was never set would throw.
        if (::presenter.isInitialized) {
            presenter.detachView()
            presenter.detachNavigator()
        }
        super.onDestroy()
    }

    /**
     * Precondition: libraryObject.revision must be non-null; configureRevisionBlock and
     * configureButtons both dereference it with !!. The local files shadows the files field and is
     * passed straight to the attachment block.
     */
    override fun configureView(
        libraryObject: LibraryObject,
        isDocumentSaved: Boolean
    ) {
        val document = libraryObject.document
        val revision = libraryObject.revision
        val files = libraryObject.files
        val comments = libraryObject.comments

        findViewById<ImageView>(R.id.btnGoBack).setOnClickListener {
            returnToDocumentListScreen(true)
        }

        findViewById<TextView>(R.id.tv_doc_title).text = document.title

        configureSaveBtn(isDocumentSaved)

        // The blocks are filled in this order; each only reads the passed data and findViewById,
        // so no block depends on another.
        configureFirstBlock(document)
        configureRevisionBlock(revision)
        configureAttachmentBlock(files)
        configureButtons(document, revision!!)
        configureCommentBlock(comments)
    }

    private fun configureAppBar() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById(R.id.toolbar))
    }

    /**
     * Visibility rules are applied in sequence, and later rules only hide. The accept button is
     * shown when action is non-null, action.accept is false and revision.accept is true. It is
     * then hidden again for a draft status, when the audit button is visible, or when offline.
     * Example: an auditor with an unaccepted action sees only the audit button.
     */
    private fun configureButtons(document: Document, revision: Revision) {
        // isAuditor must be non-null. When it is false the audit button keeps whatever visibility
        // it already had.
        if (document.isAuditor!!) {
            showAuditBtn()
            findViewById<Button>(R.id.btn_audit_doc)
                .setOnClickListener { showAuditDialog() }
        }


        // With a null action the accept button keeps its current visibility and no click listener
        // is set.
        if (document.action != null) {
            val isNeedToShowAcceptBtn =
                !document.action!!.accept!! && revision.accept
            findViewById<Button>(R.id.btn_accept_doc).visibility =
                if (isNeedToShowAcceptBtn) View.VISIBLE else View.GONE
            findViewById<Button>(R.id.btn_accept_doc)
                .setOnClickListener { presenter.onAcceptReadingBtnPressed() }
        }
        // lowercase makes "Draft" and "DRAFT" match too, and a null status skips the check.
        if (document.status?.lowercase() == "draft") {
            hideAcceptBtn()
        }

        // Reads the audit button's visibility as set above or by earlier calls, so the audit and
        // accept buttons are never both left visible by this method.
        if (findViewById<Button>(R.id.btn_audit_doc).visibility == View.VISIBLE) {
            hideAcceptBtn()
        }

        // Offline, both actions are hidden because the presenter calls behind them are made
        // online.
        if (!isInternetAvailable(this)) {
            hideAcceptBtn()
            hideAuditBtn()
        }
    }

    private fun configureFirstBlock(document: Document) {
        // Number and edition share tr_top_card, and both date fields share tr_bottom_card.
        // setFieldsWithWeight overwrites weightSum on each call, so the second field of a row
        // decides it. Example: number visible and edition hidden leaves the top row at 1.
        findViewById<DocumentDetailFieldView>(R.id.ddfv_number).setFieldsWithWeight(
            getString(R.string.number_word),
            document.number,
            findViewById(R.id.tr_top_card)
        )

        findViewById<DocumentDetailFieldView>(R.id.ddfv_edition).setFieldsWithWeight(
            getString(R.string.edition),
            document.edition_number,
            findViewById(R.id.tr_top_card)
        )

        findViewById<DocumentDetailFieldView>(R.id.ddfv_edition_date).setFieldsWithWeight(
            getString(R.string.edition_date),
            document.edition_date,
            findViewById(R.id.tr_bottom_card)
        )

        findViewById<DocumentDetailFieldView>(R.id.ddfv_edition_review).setFieldsWithWeight(
            getString(R.string.next_edition_review),
            document.edition_next_review,
            findViewById(R.id.tr_bottom_card)
        )

        // fillViews takes the value first and the title second, the reverse of
        // setFieldsWithWeight.
        findViewById<DocumentDetailFieldView>(R.id.ddfv_type).fillViews(
            document.libraryDocumentType.name,
            getString(R.string.type)
        )

        findViewById<DocumentDetailFieldView>(R.id.ddfv_author).fillViews(
            document.developer?.name,
            getString(R.string.author)
        )

        findViewById<DocumentDetailFieldView>(R.id.ddfv_notes).fillViews(
            document.notes,
            getString(R.string.notes)
        )
    }

    /**
     * isNeedToSave set to true means the document is already stored offline, so the item offers
     * deletion. Each call replaces the item's click listener, and the boolean is captured by the
     * lambda.
     */
    override fun configureSaveBtn(isNeedToSave: Boolean) {
        saveMenuItem.setIcon(getDrawable(if (isNeedToSave) R.drawable.ic_delete_white_24dp else R.drawable.ic_save_white_24dp))
        saveMenuItem.title = if (isNeedToSave) "Delete Document" else "Save Document"
        saveMenuItem.setOnMenuItemClickListener {
            if (isNeedToSave) {
                showDeleteDocumentDialog()
            } else {
                showSaveDocumentDialog()
            }
            true
        }

    }

    /**
     * Every field read is null-safe, but revision?.open!! below throws for a null revision or a
     * null open flag.
     */
    private fun configureRevisionBlock(revision: Revision?) {

        findViewById<DocumentDetailFieldView>(R.id.ddfv_revision_notes).fillViews(
            revision?.notes,
            getString(R.string.notes)
        )

        findViewById<DocumentDetailFieldView>(R.id.ddfv_header).fillViews(
            revision?.date,
            getString(R.string.header)
        )

        findViewById<DocumentDetailFieldView>(R.id.ddfv_read_up).fillViews(
            revision?.readUp,
            getString(R.string.read_up)
        )

        findViewById<DocumentDetailFieldView>(R.id.ddfv_distribution).fillViews(
            revision?.distribution,
            getString(R.string.distriburion)
        )

        findViewById<DocumentDetailFieldView>(R.id.ddfv_location).fillViews(
            revision?.location?.designation,
            getString(R.string.location)
        )

        findViewById<TextView>(R.id.tv_revision_number).text = "#${revision?.number}"

        // The need-action text is built up in steps. open sets it to "Open", and accept and
        // download each append to the view's current value. Example: open=true, accept=true,
        // download=false gives "Open, Accept". With open false, the appends start from whatever
        // value the view already holds.
        if (revision?.open!!)
            findViewById<DocumentDetailFieldView>(R.id.ddfv_need_action).fillViews(
                "Open",
                getString(R.string.need_action)
            )
        if (revision.accept) {
            findViewById<DocumentDetailFieldView>(R.id.ddfv_need_action).fillViews(
                "${findViewById<DocumentDetailFieldView>(R.id.ddfv_need_action).value}, Accept",
                getString(R.string.need_action)
            )
        }
        // download must be non-null; the smart cast from the open check makes revision non-null
        // here.
        if (revision.download!!) {
            findViewById<DocumentDetailFieldView>(R.id.ddfv_need_action).fillViews(
                "${findViewById<DocumentDetailFieldView>(R.id.ddfv_need_action).value}, Download",
                getString(R.string.need_action)
            )
        }

    }

    private fun configureAttachmentBlock(files: ArrayList<LibraryFile>?) {

        // Both the section title and the list container hide for a null or empty list.
        if (files.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.tb_attachment_root).visibility = View.GONE
            findViewById<TextView>(R.id.tr_section_title_attachment).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tr_section_title_attachment).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.tb_attachment_root).visibility = View.VISIBLE
            // Clearing first keeps repeated configureView calls from stacking duplicate attachment
            // rows.
            findViewById<LinearLayout>(R.id.tb_attachment_root).removeAllViews()
            for (file in files) {
                // All rows share onAttachmentClickListener, so each click reports its own
                // LibraryFile.
                val attachment = AttachmentView(this, file, onAttachmentClickListener)
                //Hide lastDivider
                if (files.indexOf(file) == files.lastIndex) attachment.hideDivider()
                findViewById<LinearLayout>(R.id.tb_attachment_root).addView(attachment)
            }
        }
    }

    private fun configureCommentBlock(commentList: ArrayList<Comment>?) {
        // Adding comments is offered only online; the existing list is shown either way.
        if (!isInternetAvailable(this)) findViewById<TextView>(R.id.tv_add_comment).visibility =
            View.GONE else findViewById<TextView>(R.id.tv_add_comment).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_add_comment).setOnClickListener { showCommentDialog() }


        // Clear comment list
        findViewById<LinearLayout>(R.id.tb_comment_root).removeAllViews()


        // Add all comment items to comment list view
        commentList?.forEach {
            val commentView = CommentView(this, it)
            //Hide lastDivider if is last
            if (commentList.indexOf(it) == commentList.lastIndex) commentView.hideDivider()
            findViewById<LinearLayout>(R.id.tb_comment_root).addView(commentView)
        }

        // Visibility follows the rebuilt child count, so a null or empty list hides the container.
        if (findViewById<LinearLayout>(R.id.tb_comment_root).childCount > 0) {
            findViewById<LinearLayout>(R.id.tb_comment_root).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.tb_comment_root).visibility = View.GONE
        }
    }


    override fun hideAuditBtn() {
        findViewById<Button>(R.id.btn_audit_doc).visibility = View.GONE
    }

    override fun hideAcceptBtn() {
        findViewById<Button>(R.id.btn_accept_doc).visibility = View.GONE
    }

    override fun showAuditBtn() {
        findViewById<Button>(R.id.btn_audit_doc).visibility = View.VISIBLE
    }

    override fun showAcceptBtn() {
        findViewById<Button>(R.id.btn_accept_doc).visibility = View.VISIBLE
    }

    /**
     * Clickability and look change together. A later setOnClickListener on the same button makes
     * it clickable again, so deactivation must come after any listener is set.
     */
    override fun activateAuditBtn() {
        findViewById<Button>(R.id.btn_audit_doc).isClickable = true
        findViewById<Button>(R.id.btn_audit_doc).background =
            resources.getDrawable(R.drawable.bg_round_positive_btn)
        findViewById<Button>(R.id.btn_audit_doc).setTextColor(resources.getColor(R.color.colorWhite))
    }

    override fun activateAcceptBtn() {
        findViewById<Button>(R.id.btn_accept_doc).isClickable = true
        findViewById<Button>(R.id.btn_accept_doc).background =
            resources.getDrawable(R.drawable.bg_round_positive_btn)
        findViewById<Button>(R.id.btn_accept_doc).setTextColor(resources.getColor(R.color.colorWhite))
    }

    override fun deactivateAuditBtn() {
        findViewById<Button>(R.id.btn_audit_doc).isClickable = false
        findViewById<Button>(R.id.btn_audit_doc).background =
            resources.getDrawable(R.drawable.bg_round_negative_btn)
        findViewById<Button>(R.id.btn_audit_doc).setTextColor(resources.getColor(R.color.colorGray))
    }

    override fun deactivateAcceptBtn() {
        findViewById<Button>(R.id.btn_accept_doc).isClickable = false
        findViewById<Button>(R.id.btn_accept_doc).background =
            resources.getDrawable(R.drawable.bg_round_negative_btn)
        findViewById<Button>(R.id.btn_accept_doc).setTextColor(resources.getColor(R.color.colorGray))

    }

    /**
     * When the rationale snackbar is shown, no request is made and nothing is downloaded; the user
     * has to start the download again. The request code must match the check in
     * onRequestPermissionsResult.
     */
    override fun prepareDownload(
        files: ArrayList<LibraryFile>
    ) {
        // Check if app has external storage permission. If not - request it
        if (ContextCompat.checkSelfPermission(
                baseContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission has not been granted and must be requested.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // Provide an additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't check the "Don't ask again" checkbox.
                Snackbar.make(
                    findViewById(R.id.root),
                    R.string.write_external_storage_rationale,
                    Snackbar.LENGTH_LONG
                ).show()
            } else {
                //-- External Storage permission has not been granted. --
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PermissionConst.RC_WRITE_EXTERNAL_STORAGE
                )
            }
        } else {
            // Permission is granted, start the download
            showDownloadNotification(files.size == 1)
            // files.size == 1 picks the singular message. Three files, or an empty list, get the
            // multiple-files message.
            download(files)
        }
    }

    /**
     * Single-file counterpart of the list overload, with the same permission handling and
     * rationale behaviour; it always shows the one-file notification.
     */
    override fun prepareDownload(file: LibraryFile) {
        // Check if app has external storage permission. If not - request it
        if (ContextCompat.checkSelfPermission(
                baseContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission has not been granted and must be requested.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // Provide an additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't check the "Don't ask again" checkbox.
                Snackbar.make(
                    findViewById(R.id.root),
                    R.string.write_external_storage_rationale,
                    Snackbar.LENGTH_LONG
                ).show()
            } else {
                // -- External Storage permission has not been granted. --
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PermissionConst.RC_WRITE_EXTERNAL_STORAGE
                )
            }
        } else {
            // Permission is granted, start the download
            showDownloadNotification(true)
            download(file)
        }
    }

    /**
     * Only the first result is checked because exactly one permission is requested. On denial or
     * cancellation nothing happens, and on grant the presenter is told so it can continue.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Check if request code is the download permission request
        if (requestCode == PermissionConst.RC_WRITE_EXTERNAL_STORAGE) {
            // If request is cancelled, the result arrays are empty.
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Permission granted.
                presenter.downloadPermissionGranted()

            }
        }
    }


    /**
     * The file travels to the service as a Gson JSON string. The extra names are plain string
     * literals, so any rename must be made wherever they are read. This path always asks for the
     * file to be opened after download.
     */
    private fun download(file: LibraryFile) {
        val intentFile = Gson().toJson(file)
        val downloadServiceIntent =
            Intent(baseContext, DownloadDocumentSingleAttachmentService::class.java).apply {
                // Add the file to intent for downloading
                putExtra("IS_NEED_TO_OPEN_AFTER_DOWNLOAD", true)
                putExtra("DOCUMENT_ID", documentId)
                putExtra("FILE_IN_STRING", intentFile)
            }
        // Start download service
        startDownloadService(downloadServiceIntent)
    }

    /**
     * Unlike the single-file path, this calls startService directly, so no haptic feedback is
     * given.
     */
    private fun download(files: ArrayList<LibraryFile>) {
        val downloadServiceIntent =
            Intent(baseContext, DownloadDocumentMultipleAttachmentsService::class.java).apply {
                // Add the files to intent for downloading
                putExtra("FILES_TO_UPLOAD", Gson().toJson(files))
                putExtra("DOCUMENT_ID", documentId)
            }
        // Start download service
        startService(downloadServiceIntent)
    }


    /**
     * Overload taking an already built Uri; the public String overload below builds its content
     * Uri through FileProvider first.
     */
    private fun openStoredFile(uri: Uri, type: String) {
        val intent: Intent = Intent(Intent.ACTION_VIEW).apply {

            // Set the URI and MIME type
            setDataAndType(uri, type)

            // Add flags to create a new task and grant read permission
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        startActivity(intent)
    }

    /**
     * Vibrates only after startService returns without throwing.
     */
    private fun startDownloadService(downloadServiceIntent: Intent) {
        Log.d("myTag", "_ \n  DocumentDetailActivity/startDownloadService \n _")

        startService(downloadServiceIntent)
        HapticFeedback.vibrate(applicationContext)

    }

    /**
     * Shown before the service starts, so the message appears even though the download runs in the
     * background.
     */
    override fun showDownloadNotification(isOneFileNeedToDownload: Boolean) {
        Snackbar.make(
            findViewById(R.id.root),
            if (isOneFileNeedToDownload) getString(R.string.notification_one_file_download) else getString(
                R.string.notification_multiple_file_download
            ),
            Snackbar.LENGTH_LONG
        ).show()

    }

    override fun showDeleteNotification(isOneFileNeedToDelete: Boolean) {
        Snackbar.make(
            findViewById(R.id.root),
            if (isOneFileNeedToDelete) getString(R.string.one_attachment_delete_notification) else getString(
                R.string.multiple_attachment_delete_notification
            ),
            Snackbar.LENGTH_LONG
        ).show()
    }

    /**
     * Leaves the screen through the normal back handling; it is also used by the back arrow set in
     * configureView.
     */
    override fun returnToDocumentListScreen(isFromBackStack: Boolean) {
        onBackPressed()
    }

    /**
     * The activity returns itself, matching the Navigator it attaches in onResume.
     */
    override val navigator: IDocumentDetailContract.Navigator get() {
        return this
    }

    /**
     * A new dialog is created on each call. The listener is attached before show, and the tag
     * names it in the fragment manager.
     */
    private fun showSaveDocumentDialog() {
        val saveDocumentDetailDialogFragment =
            SaveDocumentDetailDialogFragment()
        saveDocumentDetailDialogFragment.attachListener(saveDocumentDetailsDialogFragmentListener)
        saveDocumentDetailDialogFragment.show(
            supportFragmentManager,
            "save_details_dialog"
        )
    }

    private fun showDeleteDocumentDialog() {
        val deleteDocumentDetailDialogFragment =
            DeleteDocumentDetailDialogFragment()
        deleteDocumentDetailDialogFragment.attachListener(deleteDocumentDetailsDialogFragmentListener)
        deleteDocumentDetailDialogFragment.show(
            supportFragmentManager,
            "delete_details_dialog"
        )
    }

    private fun showCommentDialog() {
        val commentDocumentDialogFragment =
            CommentDocumentDialogFragment()
        commentDocumentDialogFragment.provideListener(commentDocumentDialogFragmentListener)
        commentDocumentDialogFragment.show(supportFragmentManager, "comment_dialog")
    }

    private fun showAuditDialog() {
        val auditDocumentDialogFragment =
            AuditDocumentDialogFragment()
        auditDocumentDialogFragment.provideListener(auditDocumentDialogFragmentListener)
        auditDocumentDialogFragment.show(supportFragmentManager, "audit_dialog")
    }

    /**
     * Online, a click re-downloads the file through prepareDownload, whose download opens it
     * afterwards. Offline, the presenter handles the stored copy.
     */
    private val onAttachmentClickListener = object : AttachmentView.IOnAttachmentClickedListener {
        override fun onAttachmentClicked(file: LibraryFile) {
            if (isInternetAvailable(this@DocumentDetailActivity)) {
                //download file
                prepareDownload(file)
            } else {
                //open stored file
                presenter.onAttachmentClicked(file)
            }
        }
    }

    /**
     * The extras are checked in a fixed priority order and the first non-null one wins. Example:
     * an intent with both notification and navigation extras is treated as opened from a
     * notification. With none of the first four, the search key is read, and documentId becomes
     * empty when that key is absent too.
     */
    private fun initiateDocumentID(intent: Intent?) {
        if (intent != null) {
            documentId =
                if (intent.getStringExtra("FROM_NOTIFICATION_INTENT") != null) {
                    openedFrom = "FROM_NOTIFICATION_INTENT"
                    intent.getStringExtra("FROM_NOTIFICATION_INTENT") ?: ""
                } else if (intent.getStringExtra("FROM_NAVIGATION_SCREEN_INTENT") != null) {
                    openedFrom = "FROM_NAVIGATION_SCREEN_INTENT"
                    intent.getStringExtra("FROM_NAVIGATION_SCREEN_INTENT") ?: ""
                } else if (intent.getStringExtra("FROM_NOTIFICATION_LIST_SCREEN_INTENT") != null) {
                    openedFrom = "FROM_NOTIFICATION_LIST_SCREEN_INTENT"
                    intent.getStringExtra("FROM_NOTIFICATION_LIST_SCREEN_INTENT") ?: ""
                } else if (intent.getStringExtra("FROM_SETTINGS_OFFLINE_SCREEN_INTENT") != null) {
                    openedFrom = "FROM_SETTINGS_OFFLINE_SCREEN_INTENT"
                    intent.getStringExtra("FROM_SETTINGS_OFFLINE_SCREEN_INTENT") ?: ""
                } else {
                    openedFrom = "FROM_SEARCH_SCREEN_INTENT"
                    intent.getStringExtra("FROM_SEARCH_SCREEN_INTENT") ?: ""
                }
        }
    }


    /**
     * Row weightSum becomes 2 when this field ends up visible after fillViews and 1 otherwise, so
     * a lone visible cell can take the full row.
     */
    private fun DocumentDetailFieldView.setFieldsWithWeight(
        titleForValue: String,
        value: String?,
        tableRowForWeightSet: TableRow

    ) {
        fillViews(value, titleForValue)
        if (this.isVisible) tableRowForWeightSet.weightSum = 2f else tableRowForWeightSet.weightSum =
            1f
    }

    /**
     * Rebuilds the comment block from the given list, then scrolls the NestedScrollView fully to
     * the bottom.
     */
    override fun refreshCommentList(commentList: ArrayList<Comment>) {
        configureCommentBlock(commentList)
        findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
    }

    /**
     * uri is a file name resolved against DownloadConst.DOWNLOAD_PATH_DIR.
     * FileProvider.getUriForFile throws IllegalArgumentException if that path is outside the
     * provider's configured roots. startActivity throws ActivityNotFoundException when no app
     * handles the MIME type.
     */
    override fun openStoredFile(uri: String, type: String) {
        val file = File(DownloadConst.DOWNLOAD_PATH_DIR, uri)
        val fileURI =
            FileProvider.getUriForFile(baseContext, DownloadConst.FILE_PROVIDER_AUTHORITY, file)

        // Create new intent with VIEW action
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The read grant lets the viewing app open the content Uri without its own storage
            // access.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(fileURI, type)
        }
        startActivity(intent)

    }

    override fun documentWasSavedForOfflineUsage() {
        // Passing true switches the menu item to the delete action for the now-stored document.
        configureSaveBtn(true)

    }

    override fun documentWasDeletedFromOfflineUsage() {
        configureSaveBtn(false)
    }

    private val auditDocumentDialogFragmentListener =
        object : AuditDocumentDialogFragment.IAuditDocumentDialogFragmentListener {
            override fun onAuditBtnPressed(notes: String, isDocumentNeedToAccept: Boolean) {
                // The button is deactivated before the request so it cannot be pressed again while
                // the audit is pending. The presenter takes the flag first and the notes second,
                // the reverse of this callback.
                deactivateAuditBtn()
                presenter.onAuditBtnPressed(isDocumentNeedToAccept, notes)
            }

            override fun onCancelBtnPressed() {
                // Nothing to do here
            }
        }

    private val saveDocumentDetailsDialogFragmentListener =
        object : SaveDocumentDetailDialogFragment.SaveDocumentDetailDialogFragmentListener {
            override fun onSaveBtnPressed() {

                // Cleared before the save request.
                isNeedToOpenAfterDownload = false
                presenter.onSaveDocumentBtnPressed()

            }

        }

    private val deleteDocumentDetailsDialogFragmentListener =
        object : DeleteDocumentDetailDialogFragment.DeleteDocumentDetailDialogFragmentListener {
            override fun onDeleteBtnPressed() {
                presenter.onDeleteDocumentBtnPressed()

            }

        }

    private val commentDocumentDialogFragmentListener =
        object : CommentDocumentDialogFragment.ICommentDocumentDialogFragmentListener {
            override fun onCommentBtnPressed(comment: String) {
                // The comment text is passed on unchanged; refreshCommentList is the entry point
                // for showing an updated list.
                presenter.onAddCommentBtnPressed(comment)

            }

            override fun onCancelBtnPressed() {
                // Nothing to do here
            }
        }
}
