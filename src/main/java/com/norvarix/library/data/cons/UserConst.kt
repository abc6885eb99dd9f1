/*
 * Key strings for user identity, profile, appearance, fingerprint login, saved documents and
 * download settings. Most values end in _KEY, but the department, position, fingerprint and
 * several settings keys do not, so match values exactly rather than by pattern.
 */
package com.norvarix.library.data.cons

class UserConst {
    companion object {
        const val USER_LOGIN_KEY = "USER_LOGIN_KEY"
        const val USER_PASSWORD_KEY = "USER_PASSWORD_KEY"
        const val USER_TOKEN_KEY = "USER_TOKEN_KEY"
        const val USER_LANGUAGE_KEY = "USER_LANGUAGE_KEY"
        const val USER_NAME_KEY = "USER_NAME_KEY"
        const val USER_AVATAR_LINK_KEY = "USER_AVATAR_LINK_KEY"
        const val USER_AVATAR_NAME_GIVEN_BY_SERGIO = "USER_AVATAR_NAME_GIVEN_BY_ALEX"
        const val USER_LINK_KEY = "USER_LINK_KEY"
        const val USER_EMAIL_KEY = "USER_EMAIL_KEY"
        const val USER_ADDITIONAL_EMAILS_KEY = "USER_ADDITIONAL_EMAILS_KEY"
        const val USER_LIB_LINK_KEY = "USER_LIB_LINK_KEY"
        const val USER_COLOR_KEY = "USER_COLOR_KEY"
        const val USER_LOGO_KEY = "USER_LOGO_KEY"
        const val USER_SURNAME_KEY = "USER_SURNAME_KEY"
        const val USER_SYST_NAME_KEY = "USER_SYST_NAME_KEY"
        const val USER_DEPARTMENT = "USER_DEPARTMENT"
        const val USER_POSITION = "USER_POSITION"
        const val IS_USER_NEW_KEY = "IS_USER_NEW_KEY"
        const val USER_IS_FINGERPRINT_AUTH_ENABLED = "USER_IS_FINGERPRINT_AUTH_ENABLED"
        /**
         * This value and USER_NOTIFICATION_DEVICE_ID, USER_DEPARTMENT and USER_POSITION carry the
         * same strings as their DbServiceConst namesakes. Where one store holds keys from both
         * classes, each such pair collides.
         */
        const val USER_FINGERPRINT_AUTH_TOKEN = "USER_FINGERPRINT_AUTH_TOKEN"
        const val SAVED_DOCUMENTS = "SAVED_DOCUMENTS"
        const val IS_DOWNLOAD_OVER_ROAMING_ENABLED = "IS_DOWNLOAD_OVER_ROAMING_ENABLED"
        const val IS_DOWNLOAD_OVER_WIFI_ENABLED = "IS_DOWNLOAD_OVER_WIFI_ENABLED"
        /**
         * This key names a size limit, while the next key names the switch that turns that limit
         * on.
         */
        const val ATTACHMENT_DOWNLOAD_SIZE_LIMIT = "ATTACHMENT_DOWNLOAD_SIZE_LIMIT"
        const val IS_ATTACHMENT_DOWNLOAD_LIMITATION_SIZE_ENABLED = "IS_ATTACHMENT_DOWNLOAD_LIMITATION_SIZE_ENABLED"
        const val USER_NOTIFICATION_DEVICE_ID = "USER_NOTIFICATION_DEVICE_ID"
    }
}
