/*
 * Key strings for document lists, document details, attachment URIs, document ids and user
 * profile, login and notification fields. Lookups match on the string value, not on the constant
 * name. Changing a value cuts off anything keyed by the old string, while renaming a constant does
 * not.
 */
package com.norvarix.library.data.cons

class DbServiceConst {
    companion object {
        const val NEED_ACTION_LIST = "NEED_ACTION_LIST"
        const val NEED_AUDIT_LIST = "NEED_AUDIT_LIST"
        const val ALL_DOCUMENT_LIST = "ALL_DOCUMENT_LIST"
        /**
         * The value leaves out the word DETAIL, so any code that matches raw strings must use
         * DOWNLOADED_DOCUMENT_LIST.
         */
        const val DOWNLOADED_DOCUMENT_DETAIL_LIST = "DOWNLOADED_DOCUMENT_LIST"
        const val DOCUMENT_DETAILS = "DOCUMENT_DETAILS"
        const val DOCUMENT_ATTACHMENT_URI_LIST = "DOCUMENT_ATTACHMENT_URI_LIST"
        const val DOCUMENT_IDS_LIST = "DOCUMENT_IDS_LIST"
        const val USER_TOKEN = "USER_TOKEN"
        const val USER_LOGIN = "USER_LOGIN"
        const val USER_PASSWORD = "USER_PASSWORD"
        const val USER_LANGUAGE = "USER_LANGUAGE"
        const val USER_NAME = "USER_NAME"
        const val USER_AVATAR_LINK = "USER_AVATAR_LINK"
        const val USER_AVATAR_NAME_GIVEN_BY_SERGIO = "USER_AVATAR_NAME_GIVEN_BY_ALEX"
        const val USER_LINK = "USER_LINK"
        const val USER_EMAIL = "USER_EMAIL"
        const val USER_ADDITIONAL_EMAIL = "USER_ADDITIONAL_EMAIL"
        const val USER_LIBRARY_LINK = "USER_LIBRARY_LINK"
        const val USER_SURNAME = "USER_SURNAME"
        const val USER_SYSTEM_NAME = "USER_SYSTEM_NAME"
        const val USER_DEPARTMENT = "USER_DEPARTMENT"
        const val USER_POSITION = "USER_POSITION"
        const val IS_USER_FINGERPRINT_AUTH_ENABLED = "IS_USER_FINGERPRINT_AUTH_ENABLED"
        /**
         * The fingerprint token and notification device id values equal the UserConst keys of the
         * same names. Wherever one store is keyed by both classes, these constants address the
         * same entry.
         */
        const val USER_FINGERPRINT_AUTH_TOKEN = "USER_FINGERPRINT_AUTH_TOKEN"
        const val USER_NOTIFICATION_DEVICE_ID = "USER_NOTIFICATION_DEVICE_ID"
    }
}
