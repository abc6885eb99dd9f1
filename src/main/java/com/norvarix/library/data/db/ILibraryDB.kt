/*
 * Synchronous key-value contract for user profile, credentials and download settings. Each
 * saveX(value) has a getter partner that returns a non-null String or Boolean directly, with no
 * callback.
 */
package com.norvarix.library.data.db

interface ILibraryDB {

    fun saveUserLink(value: String)

    fun saveUserLogin(value: String)
    fun saveUserPassword(value: String)
    fun saveUserToken(value: String)
    fun saveUserSystemName(value: String)
    fun saveUserLibLink(value: String)
    fun saveUserLanguage(value: String)
    fun saveUserAvatarLink(value: String)

    fun saveUserName(value: String)
    fun saveUserSurname(value: String)
    fun saveUserEmail(value: String)
    fun saveUserAdditionalEmails(value: String)

    fun saveAvatarNameGivenBySergio(value: String)

    fun saveUserNotificationDeviceId(value: String)

    fun saveFingerprintAuthToken(value: String)
    /**
     * The getter for this flag is isFingerprintAuthEnabled(), not getIsFingerprintAuthEnabled,
     * unlike the other Boolean pairs.
     */
    fun saveIsFingerprintAuthEnabled(value: Boolean)
    fun saveUserPosition(value: String)
    fun saveUserDepartment(value: String)
    /**
     * The saved document list travels as one String, so the caller encodes any list structure
     * before saving and decodes it after getSavedDocumentList().
     */
    fun saveSavedDocumentList(value: String)

    /**
     * The size limit is a String; whether it applies is held apart by the Boolean written with
     * saveIsAttachmentDownloadSizeLimitEnabled.
     */
    fun saveAttachmentDownloadSizeLimit(value: String)
    fun saveIsAttachmentDownloadSizeLimitEnabled(value: Boolean)

    fun saveIsDownloadOverWiFiEnabled(value: Boolean)

    fun saveIsDownloadOverRoamingEnabled(value: Boolean)

    fun getUserLink(): String
    fun getUserLogin(): String

    fun getUserPassword(): String

    fun getUserToken(): String

    fun getUserSystemName(): String

    fun getUserLibLink(): String
    fun getUserLanguage(): String

    fun getUserAvatarLink(): String

    fun getUserName(): String

    fun getUserSurname(): String

    fun getUserEmail(): String
    fun getUserAdditionalEmails(): String

    fun getAvatarNameGivenBySergio(): String

    fun getUserNotificationDeviceId(): String

    fun getFingerprintAuthToken(): String
    fun isFingerprintAuthEnabled(): Boolean

    fun getUserPosition(): String
    fun getUserDepartment(): String
    fun getSavedDocumentList(): String

    fun getAttachmentDownloadSizeLimit(): String
    fun getIsAttachmentDownloadSizeLimitEnabled(): Boolean

    fun getIsDownloadOverWiFiEnabled(): Boolean
    fun getIsDownloadOverRoamingEnabled(): Boolean

}
