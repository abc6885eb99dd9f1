/*
 * Reads a JSON list of library objects from the intent and enqueues one system DownloadManager
 * request per attachment against the server's file download endpoint. Each name is checked to
 * resolve inside DownloadConst.DOWNLOAD_PATH_DIR, then the attachment is recorded through the
 * repository, then the request is enqueued. Network type and roaming follow the User settings, and
 * the user token is sent as the Cookie header. IntentService runs onHandleIntent on its worker
 * thread, one intent at a time.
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
import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.cons.DownloadConst
import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.income.db.SaveDocumentAttachmentUriIDM
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

class DownloadAllDocumentAttachmentsService : IntentService("DownloadAllDocumentAttachmentsService") {
    var documentId: String = ""

    override fun onHandleIntent(workIntent: Intent) {
        var filesToUpload = workIntent.getStringExtra("FILES_TO_UPLOAD")
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
        // build LibraryObject elements instead of plain maps.
        val listType = object : TypeToken<ArrayList<LibraryObject>?>() {}.getType()
        val libraryDocuments: ArrayList<LibraryObject> = gson.fromJson(filesToUpload, listType)

        download(libraryDocuments)
    }

    private fun download(libraryObjects: ArrayList<LibraryObject>) {
        lateinit var downloadID: Any
        val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager

        for (libraryObject in libraryObjects) {
            val documentId = libraryObject.document.id.toString()
            val attachments = libraryObject.files

            if (attachments.isNullOrEmpty()) {
                continue
            }

            for (file in attachments) {
                val attachmentId = file.id.toString()
                val extension: String? = file.extension
                val fileName = file.name + "." + extension
                // Names from the server that resolve outside the download folder are skipped
                // before any request is built; for example, with folder /x/dl the name ../a.pdf
                // resolves to /x/a.pdf and is dropped.
                if (!isInsideFolder(File(DownloadConst.DOWNLOAD_PATH_DIR), File(DownloadConst.DOWNLOAD_PATH_DIR, fileName))) {
                    continue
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
                request.addRequestHeader("Cookie", User.instance.token)
                request.setDescription("Downloading " + file.name)
                request.setVisibleInDownloadsUi(false)
                request.allowScanningByMediaScanner()

                // Creates the folder when it is missing; otherwise an older file with the same
                // name is deleted, so that the name stored in the repository refers to the new
                // download.
                val dir = File(DownloadConst.DOWNLOAD_PATH_DIR)
                if (!dir.exists()){
                    dir.mkdirs()
                } else {
                    val f = File(DownloadConst.DOWNLOAD_PATH_DIR, fileName)
                    if (f.exists()) {
                        f.delete()
                    }
                }
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)

                val repo: RepositoryInterface? = Global.repo
                // With no repository set, the record is silently skipped but the download is still
                // enqueued.
                repo?.saveDocumentAttachmentUri(SaveDocumentAttachmentUriIDM(documentId, file.id.toString(), fileName))

                downloadID = dm.enqueue(request)
                Log.d("myTag", "download/dm refId: $downloadID")
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and links; the appended separator makes
     * /x/dl2/a fail against folder /x/dl, which a plain prefix test would accept.
     */
    private fun isInsideFolder(folder: File, file: File): Boolean {
        val folderPath = folder.canonicalPath.trimEnd(File.separatorChar) + File.separator
        return file.canonicalPath.startsWith(folderPath)
    }
}
