package com.norvarix.library.data.api.interactor

import android.app.DownloadManager
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Environment
import com.norvarix.library.data.api.model.LibraryAccessToken
import com.norvarix.library.data.api.model.content.LibraryFile
import com.norvarix.library.presentation.common.IDownloadFileInteractor
import com.google.gson.Gson

//Загружает файл на устройство через DownloadManager в папку "Загрузки"
class DownloadFileInteractor : IDownloadFileInteractor {
    /**
     * Hands the download to the system DownloadManager and returns. Progress and completion appear
     * only in its notification.
     */
    override fun downloadFile(uri: Uri, context: Context, file: LibraryFile) {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("shared_preferences_library", Context.MODE_PRIVATE)
        val downloadManager: DownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // создать запрос
        val request: DownloadManager.Request = DownloadManager.Request(uri)
        // отображаемое имя файла
        request.setTitle(file.name);
        // The stored access token is sent as the Cookie header. If nothing is stored, the fallback
        // token built from an empty string is used.
        request.addRequestHeader("Cookie", getCookie(sharedPreferences).value);
        // разрешить менеджеру медиа сканировать файл
        request.allowScanningByMediaScanner()
        // показывать в загрузках приложения
        request.setVisibleInDownloadsUi(true)
        // описание, которое будет отображаться для вновь загруженного файла
        request.setDescription("Downloading attachment")
        // имя папки, в которой будет сохранен загруженный файл и имя, которое будет присвоено загруженному файлу.
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                file.name + "." + file.extension
        )
        //Определяет MIME-тип по расширению файла
        request.setMimeType(checkMimeType(file.extension.toString()))
        // установить состояние видимости уведомления
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
        )
        // добавить запрос в очередь
        downloadManager.enqueue(request)
    }

    //Возвращает переменную с полученным из сеттингов токеном
    private fun getCookie(sharedPreferences:SharedPreferences): LibraryAccessToken {
        // A missing key falls back to "", for which Gson returns null; the null check below
        // handles that.
        val json: String? = sharedPreferences.getString("access_token","")
        // The JSON is parsed twice: once for the null check and once for the returned value.
        return if (Gson().fromJson(json, LibraryAccessToken::class.java) ==  null){
            LibraryAccessToken("")
        } else {
            Gson().fromJson(json, LibraryAccessToken::class.java)
        }
    }

//Возвращает MIME-тип по расширению файла
    private fun checkMimeType(ext: String) : String {
        // Matching is case-sensitive, so "JPG" yields "". Both "jpg" and "jpeg" map to image/jpeg.
        return when(ext){
            "doc" -> "application/msword"
            "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            "jpg" -> "image/jpeg"
            "png" -> "image/png"
            "jpeg" -> "image/jpeg"
            else -> ""
        }
    }
}
