package com.norvarix.library.presentation.common

import android.content.Context
import android.net.Uri

import com.norvarix.library.data.api.model.content.LibraryFile

/**
 * Interface that implements downloading of the file by the given [uri].
 */
interface IDownloadFileInteractor {
    /**
     * It downloads the file.
     */
    fun downloadFile(uri: Uri, context: Context, libraryFile: LibraryFile)
}
