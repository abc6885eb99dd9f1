/*
 * Holds the public Downloads directory path, read once when the companion first loads and open to
 * reassignment because it is a var, plus a file provider authority string.
 */
package com.norvarix.library.data.cons

import android.os.Environment

class DownloadConst {
    companion object {
        var DOWNLOAD_PATH_DIR: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()

        const val FILE_PROVIDER_AUTHORITY = "com.norvarix.library.provider"
    }
}
