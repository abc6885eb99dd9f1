/*
 * Action strings for broadcasts about files to upload or delete and about downloaded library
 * object lists. A receiver matches a sender only when both use the same string.
 */
package com.norvarix.library.data.cons

class BroadcastConst {
    companion object {
        const val SEND_FILES_TO_UPLOAD = "SEND_FILES_TO_UPLOAD"
        const val SEND_FILES_TO_DELETE = "SEND_FILES_TO_DELETE"
        const val ON_LIBRARY_OBJECT_LIST_DOWNLOADED = "ON_LIBRARY_OBJECT_LIST_DOWNLOADED"
        const val ON_LIBRARY_OBJECT_LIST_DOWNLOADED_AND_SAVED = "ON_LIBRARY_OBJECT_LIST_DOWNLOADED_AND_SAVED"
    }
}
