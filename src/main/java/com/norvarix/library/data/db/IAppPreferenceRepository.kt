/*
 * Non-null mutable properties for user credentials, profile, fingerprint login and download
 * settings. The saved document list and the size limit are String-typed, so any structure they
 * carry must be encoded as text.
 */
package com.norvarix.library.data.db

interface IAppPreferenceRepository {
    var userLink: String

    var userLogin: String
    var userPassword: String
    var userToken: String
    var systemName: String
    var libLink: String

    var userLanguage: String
    var userAvatarLink: String
    var userColor: String
    var userLogo: String

    var userName: String
    var userSurname: String
    var userEmail: String
    var userAdditionalEmails: String

    var avatarNameGivenBySergio: String

    var userNotificationDeviceId: String

    /**
     * Like every property here this flag is non-null, so an implementation must always yield a
     * concrete true or false.
     */
    var isFingerprintAuthEnabled: Boolean
    var fingerprintAuthToken: String

    var position: String
    var department: String

    var isUserNew: Boolean

    var savedDocumentList: String

    var attachmentDownloadSizeLimit: String
    var isAttachmentDownloadLimitationSizeEnabled: Boolean

    var isDownloadOverWiFiEnabled: Boolean

    var isDownloadOverRoamingEnabled: Boolean
}
