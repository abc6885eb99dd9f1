/*
 * Intent extra keys, source-screen markers and activity request codes shared between screens. The
 * sender and the receiver must use the same constant, or the extra is not found.
 */
package com.norvarix.library.data.cons

class IntentConst {
    companion object {
        const val FROM_NOTIFICATION_LIST_SCREEN_INTENT = "FROM_NOTIFICATION_LIST_SCREEN_INTENT"
        const val FROM_NOTIFICATION_INTENT = "FROM_NOTIFICATION_INTENT"
        const val FROM_SEARCH_SCREEN_INTENT = "FROM_SEARCH_SCREEN_INTENT"
        const val FROM_SETTINGS_OFFLINE_SCREEN_INTENT = "FROM_SETTINGS_OFFLINE_SCREEN_INTENT"
        const val FROM_NAVIGATION_SCREEN_INTENT = "FROM_NAVIGATION_SCREEN_INTENT"
        const val DOCUMENTS_DETAILS_ID = "DOCUMENTS_DETAILS_ID"
        const val DOCUMENT_ATTACHMENT_ID = "DOCUMENT_ATTACHMENT_ID"
        /**
         * Request codes are compared in onActivityResult, so each must differ from the other codes
         * handled there. When a fragment starts the request, the code must fit in 16 bits, and
         * both 1632 and 150 do.
         */
        const val RC_START_SETTINGS_ACTIVITY = 1632
        const val REQUEST_CODE_AUTHORIZE_IN_LIBRARY = 150
        const val IS_FROM_BACK = "IS_FROM_BACK"
        const val FILE_IN_STRING = "FILE_IN_STRING"
        const val FILES_TO_UPLOAD = "FILES_TO_UPLOAD"
        const val FILES_TO_DELETE = "FILES_TO_DELETE"
        const val LIBRARY_OBJECTS_LIST = "LIBRARY_OBJECTS_LIST"
        const val DOCUMENT_NAME = "DOCUMENT_NAME"
        const val DOCUMENT_ID = "DOCUMENT_ID"
        const val DOCUMENT_EXT = "DOCUMENT_EXT"
        const val IS_NEED_TO_OPEN_AFTER_DOWNLOAD = "IS_NEED_TO_OPEN_AFTER_DOWNLOAD"
        const val EXTRA_HASH_CODE = "EXTRA_HASH_CODE"
    }
}
