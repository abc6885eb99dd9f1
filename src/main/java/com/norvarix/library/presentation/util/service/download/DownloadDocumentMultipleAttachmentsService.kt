/*
 * Downloads a chosen set of attachments for one document: DOCUMENT_ID names the document and
 * FILES_TO_UPLOAD holds a JSON array of LibraryFile. Each file gets a DownloadManager request
 * built from the User's network and roaming settings and shown in the system Downloads UI. The
 * file is recorded in the repository under the stored documentId before it is enqueued. The folder
 * is not created, and a file already there under that name is not deleted.
 */
package com.norvarix.library.presentation.util.service.download

import android.app.DownloadManager
import android.app.IntentService
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.norvarix.library.Global
import com.norvarix.library.data.api.ApiSDK
import com.norvarix.library.data.api.model.content.LibraryFile
import com.norvarix.library.data.cons.DownloadConst
import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.income.db.SaveDocumentAttachmentUriIDM
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

class DownloadDocumentMultipleAttachmentsService : IntentService("DownloadDocumentMultipleAttachmentsService") {
    /**
     * Set from each intent and read by download for every repository record of that intent; it
     * stays empty when the intent or the extra is null.
     */
    var documentId: String = ""
    override fun onHandleIntent(workIntent: Intent?) {
        documentId = workIntent?.getStringExtra("DOCUMENT_ID") ?: ""
        var filesToUpload = workIntent?.getStringExtra("FILES_TO_UPLOAD")
        val gson = Gson()
        val listType = object : TypeToken<ArrayList<LibraryFile>?>() {}.getType()
        val files: ArrayList<LibraryFile> = gson.fromJson(filesToUpload, listType)
        download(files)
    }

    private fun download(files: ArrayList<LibraryFile>) {
        lateinit var downloadID: Any
        val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager

        for (file in files) {
            val attachmentId = file.id.toString()
            val extension: String? = file.extension
            // A null extension is concatenated as the text null, so a file named scan with no
            // extension is saved as scan.null.
            val fileName = file.name + "." + extension
            val mimeType = when (extension) {
                "doc", "dot" -> "application/msword"
                "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                "dotx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.template"
                "pdf" -> "application/pdf"
                else -> "image/$extension"
    }

        val uri: Uri = Uri.parse(ApiSDK.CONFIG.baseUrl + "api/documents/file/download/" + attachmentId)
        val request = DownloadManager.Request(uri)

        if (User.instance.isDownloadOnlyOverWiFiEnabled) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
        } else {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        }
        request.setAllowedOverRoaming(User.instance.isDownloadOverRoamingEnabled)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setTitle("Sample Vault document attachment download")
        request.addRequestHeader("Cookie", User.instance.token)
        request.setDescription("Downloading " + file.name)
        request.setVisibleInDownloadsUi(true)
        request.allowScanningByMediaScanner()
        val folderPathNew = DownloadConst.DOWNLOAD_PATH_DIR
        // The folder check runs after the request is built; a name resolving outside
        // DOWNLOAD_PATH_DIR drops that request, so nothing is recorded or enqueued for it.
        if (!isInsideFolder(File(folderPathNew), File(folderPathNew, fileName))) {
            continue
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)

        val repo: RepositoryInterface? = Global.repo
        repo?.saveDocumentAttachmentUri(SaveDocumentAttachmentUriIDM(documentId, file.id.toString(), fileName))

        // The id returned by enqueue is only logged; progress is left to the system notification.
        downloadID = dm.enqueue(request)
        Log.d("myTag", "download/dm refId: $downloadID")
        }
    }

    /**
     * Same canonical-path prefix check as in the other download services: the appended separator
     * keeps a sibling such as dl2 from matching the folder dl.
     */
    private fun isInsideFolder(folder: File, file: File): Boolean {
        val folderPath = folder.canonicalPath.trimEnd(File.separatorChar) + File.separator
        return file.canonicalPath.startsWith(folderPath)
    }
}
