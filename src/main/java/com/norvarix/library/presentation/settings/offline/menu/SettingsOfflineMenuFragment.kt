/*
 * Shows the offline-usage menu with the downloaded-attachment count and size, and starts a bulk
 * download of document attachments. Clicks and dialog buttons go to the presenter. The presenter
 * calls back into the view to show dialogs, warnings and the permission-checked download. The
 * download itself serializes the object list to JSON and hands it to
 * DownloadAllDocumentAttachmentsService. The presenter is taken from PresenterManager by key when
 * the view is created and saved back under the same key on detach.
 */
package com.norvarix.library.presentation.settings.offline.menu

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.norvarix.library.R
import com.norvarix.library.data.api.model.content.LibraryFile
import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.cons.DownloadConst
import com.norvarix.library.data.cons.PermissionConst
import com.norvarix.library.domain.adapter.DownloadedDocumentAdapter
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.common.BaseFragment
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.util.PresenterManager
import com.norvarix.library.presentation.util.service.download.DownloadAllDocumentAttachmentsService
import com.norvarix.library.presentation.widget.dialog.DownloadAllAttachmentsDialogFragment
import com.norvarix.library.presentation.widget.dialog.FileDownloadSizeExceptionDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import java.io.File
import org.apache.commons.io.FileUtils

@Layout(id = R.layout.fragment_settings_offline_menu)
class SettingsOfflineMenuFragment : BaseFragment(), SettingsOfflineMenuContract.View {

    lateinit var presenter: SettingsOfflineMenuContract.Presenter
    lateinit var adapter: DownloadedDocumentAdapter

    /**
     * The presenter is attached here, not in onCreate, because configureView and the presenter's
     * callbacks use requireView(), which only works once the view exists.
     */
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter =
            PresenterManager.getInstance().getPresenter(SettingsOfflineMenuPresenter::class.java, key)
        presenter.attachView(this)
        // The navigator getter casts the host activity, so the host must implement
        // SettingsOfflineMenuContract.Navigator.
        presenter.attachNavigator(navigator)
        configureView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the toolbar home button would not reach onOptionsItemSelected below.
        setHasOptionsMenu(true)
    }

    override fun onDetach() {
        // Saving under the same key lets the next getPresenter call with that key return this
        // presenter.
        PresenterManager.getInstance().savePresenter(presenter, key)
        super.onDetach()
    }

    override fun configureView() {
        configureToolbar(requireView().findViewById<Toolbar>(R.id.toolbar), "Offline Usage", true)
        // The presenter is told the view is ready after the toolbar is set, but before the click
        // listeners are bound.
        presenter.onViewCreated()
        requireView().findViewById<LinearLayout>(R.id.ll_all_downloaded_documents).setOnClickListener {
            navigator.navigateToAllDownloadedDocumentsScreen(false)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_offline_documents).setOnClickListener {
            presenter.onDownloadAllDocumentsPressed()
        }
    }

    override val navigator: SettingsOfflineMenuContract.Navigator get() {
        return activity as SettingsOfflineMenuContract.Navigator
    }

    /**
     * The home button returns to the general settings screen; other items fall back to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                navigator.navigateToSettingsScreen()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The count is compared as text, so only the exact strings "0" and "1" pick the empty and
     * singular messages. For example, "1" and "2 MB" gives "Currently downloaded: 1 attachment (2
     * MB)", and "3" uses the plural form. The size is not shown when the count is zero.
     */
    override fun setOfflineDocumentsCount(count: String, space: String) {
        if (count == "0") {
            requireView().findViewById<TextView>(R.id.tv_offline_doc_count).text =
                "There is no downloaded attachments"
        } else if (count == "1") {
            requireView().findViewById<TextView>(R.id.tv_offline_doc_count).text =
                "Currently downloaded: $count attachment ($space)"
        } else {
            requireView().findViewById<TextView>(R.id.tv_offline_doc_count).text =
                "Currently downloaded: $count attachments ($space)"
        }
    }

    override fun getDirectorySize(): String {
        // Only regular files directly inside DownloadConst.DOWNLOAD_PATH_DIR, where attachments are
        // saved, are summed, and subfolders are not counted. A missing path gives 0, shown as "0 bytes".
        val dir = File(DownloadConst.DOWNLOAD_PATH_DIR)
        var length: Long = 0
        when {
            dir.isDirectory -> {
                dir.listFiles().forEach { file ->
                    if (file.isFile)
                        length += file.length()
                }
            }
            dir.isFile -> {
                length += dir.length()
            }
        }
        // The size is rounded down to whole units. For example, 1,572,864 bytes is 1.5 MB, but it
        // displays as "1 MB".
        return FileUtils.byteCountToDisplaySize(length)
    }

    /**
     * Pressing the dialog's download button reaches presenter.onDownloadBtnPressed through the
     * listener field below.
     */
    override fun showDownloadAllAttachmentsFragment() {
        val dialogFragment = DownloadAllAttachmentsDialogFragment()
        dialogFragment.attachListener(downloadAllAttachmentsDialogFragmentListener)
        dialogFragment.show(childFragmentManager, "download_all_attachments_dialog")
    }

    override fun showDownloadNotification() {
        val snackbar =
            Snackbar.make(
                requireView().findViewById<LinearLayout>(R.id.root),
                "Document attachments will be downloaded",
                Snackbar.LENGTH_LONG
            )
        snackbar.show()
    }

    override fun showFileDownloadSizeExceptionWarning(listOfExceptions: ArrayList<LibraryFile>) {
        val dialogFragment = FileDownloadSizeExceptionDialogFragment()
        // The dialog cannot be dismissed by back or outside taps, so the user has to press its
        // continue button, which reaches presenter.onContinueBtnPressed.
        dialogFragment.setCancelable(false)
        dialogFragment.attachListener(fileDownloadSizeExceptionDialogFragmentListener)
        // The files passed here are the ones the dialog lists as exceptions.
        dialogFragment.provideFiles(listOfExceptions)
        dialogFragment.show(childFragmentManager, "download_all_attachments_dialog")
    }

    override fun prepareToDownload(list: ArrayList<LibraryObject>) {
        // With permission, the notice is shown and the download starts. Without it, the permission
        // is requested with code 11 by this fragment, so the result comes back to it; after an
        // earlier denial the rationale snackbar is shown as well.
        if (ContextCompat.checkSelfPermission(
                activity!!.baseContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The fragment's activity is cast to BaseActivity here, so it must be a BaseActivity
            // subclass.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity as BaseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar.make(
                    requireView().findViewById<LinearLayout>(R.id.root),
                    R.string.write_external_storage_rationale,
                    Snackbar.LENGTH_LONG
                ).show()
            }
            // Request for the missing permission.
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PermissionConst.RC_WRITE_EXTERNAL_STORAGE
            )
        } else {
            showDownloadNotification()
            download(list)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // Only the first result is checked. A denial, or an empty result from a cancelled request,
        // does nothing, so no download starts.
        if (requestCode == PermissionConst.RC_WRITE_EXTERNAL_STORAGE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.downloadPermissionGranted()
        }
    }

    /**
     * The whole list is sent as one JSON string in the intent extra, and the service is expected
     * to read it back under the same key.
     */
    override fun download(list: ArrayList<LibraryObject>) {
        val intent = Intent(context, DownloadAllDocumentAttachmentsService::class.java)
        val gson = Gson()
        val listJson = gson.toJson(list)
        intent.putExtra("FILES_TO_UPLOAD", listJson)
        context!!.startService(intent)
    }

    /**
     * The listener objects are built with the fragment, but they read presenter only when a button
     * is pressed, which is after onViewCreated has set it.
     */
    private val downloadAllAttachmentsDialogFragmentListener: DownloadAllAttachmentsDialogFragment.Listener =
        object : DownloadAllAttachmentsDialogFragment.Listener {
            override fun onDownloadBtnPressed() {
                presenter.onDownloadBtnPressed()
            }
        }

    private val fileDownloadSizeExceptionDialogFragmentListener: FileDownloadSizeExceptionDialogFragment.Listener =
        object : FileDownloadSizeExceptionDialogFragment.Listener {
            override fun onContinueBtnPressed() {
                presenter.onContinueBtnPressed()
            }
        }
}
