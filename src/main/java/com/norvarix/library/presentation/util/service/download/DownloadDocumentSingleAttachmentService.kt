/*
 * Downloads one attachment directly through the documents API service and writes the bytes into
 * DownloadConst.DOWNLOAD_PATH_DIR. It then records the document, attachment and file name in the
 * repository and can open the file in a viewer through a FileProvider URI. onCreate puts the
 * service in the foreground before any work runs. onHandleIntent parses the LibraryFile and fills
 * isNeedToOpenAfterDownload, documentId, attachmentId and type before calling downloadFile,
 * because openStoredFile reads those fields at the end of the same chain.
 */
package com.norvarix.library.presentation.util.service.download

import android.app.IntentService
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import com.norvarix.library.Global
import com.norvarix.library.data.api.ApiSDK
import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.content.LibraryFile
import com.norvarix.library.data.api.model.service.IApiLibraryDocumentsService
import com.norvarix.library.data.cons.DownloadConst
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.income.db.SaveDocumentAttachmentUriIDM
import com.norvarix.library.presentation.util.NotificationBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class DownloadDocumentSingleAttachmentService : IntentService("DownloadService"){
    private var isNeedToOpenAfterDownload = true
    var documentId: String = ""
    var attachmentId: String = ""
    lateinit var type: String

    init {
        // Asks IntentService to redeliver the intent if the process dies before onHandleIntent
        // returns.
        setIntentRedelivery(true)
    }

    override fun onHandleIntent(workIntent: Intent?){
        // A null intent, such as a sticky restart delivers, is ignored.
        if (workIntent == null) {
            return
        }
        Log.d("AtrL", "onHandleIntent" + workIntent.toString())

        var fileInString = workIntent.getStringExtra("FILE_IN_STRING")
        Log.d("AtrL", fileInString.toString())
        val gson = Gson()
        val fileType = object : TypeToken<LibraryFile?>() {}.getType()
        Log.d("AtrL", fileType.toString())
        val file:LibraryFile = gson.fromJson(fileInString, fileType)

        Log.d("AtrL", file.toString())
        isNeedToOpenAfterDownload = workIntent.getBooleanExtra("IS_NEED_TO_OPEN_AFTER_DOWNLOAD", true)
        documentId = workIntent.getStringExtra("DOCUMENT_ID") ?: ""
        Log.d("AtrL", "documentId" + documentId)

        attachmentId = file.id.toString()
        val extension: String? = file.extension
        val fileName = file.name + "." + extension
        // Unlisted extensions are treated as images, so png gives image/png and a null extension
        // gives image/null.
        type = when (extension) {
            "doc", "dot" -> "application/msword"
            "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            "dotx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.template"
            "pdf" -> "application/pdf"
            else -> "image/$extension"
        }
        Log.d("AtrL", "downloadFile" + attachmentId + ", " + fileName)
        downloadFile(attachmentId, fileName)
    }

    override fun onCreate() {
        Log.d("AtrL", "onCreate")
        super.onCreate()
        // Android 8.0 and later use the notificationForOreo variant; older versions build the
        // notification through getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1094, NotificationBuilder(applicationContext).notificationForOreo)
        } else {
            startForeground(1094, NotificationBuilder(applicationContext).getNotification(applicationContext))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // Returning START_STICKY replaces the value that super chose from the redelivery setting,
        // so after the process is killed the system may restart the service with a null intent,
        // which onHandleIntent skips.
        return START_STICKY
    }

    private fun downloadFile(id: String, fileName: String) {
        val link = ApiSDK.CONFIG.baseUrl + "api/documents/file/download/" + id
        // A network failure ends the job quietly: nothing is written, recorded or opened.
        val response = try {
            ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
                .downloadPdfDocument(link).execute()
        } catch (e: IOException) {
            return
        }
        Log.d("AtrL", "link " + link)
        val body = response.body()
        if (body != null) {
            Log.d("AtrL", "body!")
            val inputStream = body.byteStream()
            writeResponseFileToDisk(inputStream, fileName, 12582000)
        }
    }

    private fun writeResponseFileToDisk(inputStream: InputStream, filename: String, sizeOfBuffer: Int): Boolean {
        val folderPath = File(DownloadConst.DOWNLOAD_PATH_DIR)
        if (!folderPath.exists()) {
            folderPath.mkdir()
        }
        // The target path is checked before the file is opened for writing; for a name outside the
        // folder the stream is closed here, since no loop will consume it.
        val file = File(folderPath, filename)
        if (!isInsideFolder(folderPath, file)) {
            inputStream.close()
            return false
        }
        var success = true
        try {
            FileOutputStream(file).use { outputStream ->
                val data = ByteArray(sizeOfBuffer)
                var fileSizeDownloaded: Long = 0
                var read: Int
                // read returns the number of bytes it actually filled, or -1 at the end, so only
                // that many bytes are written on each pass.
                while (inputStream.read(data).also { read = it } != -1) {
                    outputStream.write(data, 0, read)
                    fileSizeDownloaded += read.toLong()
                }
                outputStream.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Log.d("AtrL", "IOException" + e.message)
            success = false
        } finally {
            inputStream.close()
            if (success) {
                val uri = FileProvider.getUriForFile(baseContext, DownloadConst.FILE_PROVIDER_AUTHORITY, file)
                Log.d("AtrL", "uri " + uri)
                openStoredFile(uri, filename)
            }
        }
        return success
    }

    private fun isInsideFolder(folder: File, file: File): Boolean {
        val folderPath = folder.canonicalPath.trimEnd(File.separatorChar) + File.separator
        return file.canonicalPath.startsWith(folderPath)
    }

    private fun openStoredFile(uri: Uri, fileName: String) {
        val repo: RepositoryInterface = Global.repo!!
        // The record is saved whether or not the file is then opened.
        repo.saveDocumentAttachmentUri(
            SaveDocumentAttachmentUriIDM(
                documentId,
                attachmentId,
                fileName
            )
        )

        val openFileIntent = Intent(Intent.ACTION_VIEW)
        openFileIntent.setDataAndType(uri, type)
        // NEW_TASK is needed to start an activity from a service context, and the read grant lets
        // the viewer open the content URI.
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (isNeedToOpenAfterDownload) startActivity(openFileIntent)
    }
}
