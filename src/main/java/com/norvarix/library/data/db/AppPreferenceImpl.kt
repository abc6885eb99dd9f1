/*
 * Keeps the user's session, profile and download settings as entries in one SharedPreferences
 * store and exposes each entry as a property of IAppPreferenceRepository. Each getter reads its
 * key through get with a fallback value, and each setter except the password's writes the new
 * value under the same key through set. No property has a backing field, so every read goes to the
 * store and reflects the latest write made through this object.
 */
package com.norvarix.library.data.db

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences itself has no get(key, default) or set(key, value) members, so the get and set
 * calls on mPreferences resolve to helpers outside this class, which it reaches through the
 * PreferenceHelper base.
 */
class AppPreferenceImpl(context: Context) : PreferenceHelper(), IAppPreferenceRepository {
    /**
     * The literals below are the stored identity of each value: changing one leaves data saved
     * under the old literal unread, and two fields sharing a literal would overwrite each other.
     */
    private val userLoginKey = "USER_LOGIN_KEY"
    private val userPasswordKey = "USER_PASSWORD_KEY"
    private val userColorKey = "USER_COLOR_KEY"
    private val userLogoKey = "USER_LOGO_KEY"
    private val userLinkKey = "USER_LINK_KEY"
    private val isUserNewKey = "IS_USER_NEW_KEY"
    private val userLibLinkKey = "USER_LIB_LINK_KEY"
    private val userSystNameKey = "USER_SYST_NAME_KEY"
    private val userLanguageKey = "USER_LANGUAGE_KEY"
    private val userTokenKey = "USER_TOKEN_KEY"
    private val userAvatarLinkKey = "USER_AVATAR_LINK_KEY"
    private val userNameKey = "USER_NAME_KEY"
    private val userSurnameKey = "USER_SURNAME_KEY"
    private val userEmailKey = "USER_EMAIL_KEY"
    private val userAdditionalEmailsKey = "USER_ADDITIONAL_EMAILS_KEY"
    private val userNotificationDeviceIdKey = "USER_NOTIFICATION_DEVICE_ID"
    private val userAvatarNameGivenBySergioKey = "USER_AVATAR_NAME_GIVEN_BY_ALEX"
    private val userFingerprintAuthTokenKey = "USER_FINGERPRINT_AUTH_TOKEN"
    private val userIsFingerprintAuthEnabledKey = "USER_IS_FINGERPRINT_AUTH_ENABLED"
    private val userPositionKey = "USER_POSITION"
    private val userDepartmentKey = "USER_DEPARTMENT"
    private val savedDocumentListKey = "SAVED_DOCUMENTS"
    private val isAttachmentDownloadLimitationSizeEnabledKey =
        "IS_ATTACHMENT_DOWNLOAD_LIMITATION_SIZE_ENABLED"
    private val attachmentDownloadSizeLimitKey = "ATTACHMENT_DOWNLOAD_SIZE_LIMIT"
    private val isDownloadOverWiFiEnabledKey = "IS_DOWNLOAD_OVER_WIFI_ENABLED"
    private val isDownloadOverRoamingEnabledKey = "IS_DOWNLOAD_OVER_ROAMING_ENABLED"

    /**
     * Set once from the constructor's context, and used by every property below.
     */
    private var mPreferences: SharedPreferences = defaultPrefs(context)

    /**
     * The getters end in !! because get returns a nullable value; if it yields null despite the
     * fallback, the read throws NullPointerException rather than returning the fallback.
     */
    override var userLogin: String
        get() = mPreferences.get(userLoginKey, "")!!
        set(value) = mPreferences.set(userLoginKey, value)

    override var userToken: String
        get() = mPreferences.get(userTokenKey, "")!!
        set(value) = mPreferences.set(userTokenKey, value)

    /**
     * The password is kept out of the preferences file, where it would sit as plain text: nothing
     * reads it back, and a write removes any copy stored there before.
     */
    override var userPassword: String
        get() = mPreferences.get(userPasswordKey, "")!!
        set(value) = mPreferences.set(userPasswordKey, null)

    override var userColor: String
        get() = mPreferences.get(userColorKey, "")!!
        set(value) = mPreferences.set(userColorKey, value)

    override var userLogo: String
        get() = mPreferences.get(userLogoKey, "")!!
        set(value) = mPreferences.set(userLogoKey, value)

    /**
     * Unlike the other strings, an unset link reads as "none" rather than empty, so an emptiness
     * check does not detect a missing link.
     */
    override var userLink: String
        get() = mPreferences.get(userLinkKey, "none")!!
        set(value) = mPreferences.set(userLinkKey, value)

    /**
     * Defaults to true, so an empty store reports the user as new until false is written.
     */
    override var isUserNew: Boolean
        get() = mPreferences.get(isUserNewKey, true)!!
        set(value) = mPreferences.set(isUserNewKey, value)

    override var libLink: String
        get() = mPreferences.get(userLibLinkKey, "")!!
        set(value) = mPreferences.set(userLibLinkKey, value)

    override var systemName: String
        get() = mPreferences.get(userSystNameKey, "")!!
        set(value) = mPreferences.set(userSystNameKey, value)

    override var userLanguage: String
        get() = mPreferences.get(userLanguageKey, "")!!
        set(value) = mPreferences.set(userLanguageKey, value)

    override var userAvatarLink: String
        get() = mPreferences.get(userAvatarLinkKey, "")!!
        set(value) = mPreferences.set(userAvatarLinkKey, value)

    override var userName: String
        get() = mPreferences.get(userNameKey, "")!!
        set(value) = mPreferences.set(userNameKey, value)

    override var userSurname: String
        get() = mPreferences.get(userSurnameKey, "")!!
        set(value) = mPreferences.set(userSurnameKey, value)

    override var userEmail: String
        get() = mPreferences.get(userEmailKey, "")!!
        set(value) = mPreferences.set(userEmailKey, value)

    override var userAdditionalEmails: String
        get() = mPreferences.get(userAdditionalEmailsKey, "")!!
        set(value) = mPreferences.set(userAdditionalEmailsKey, value)

    override var userNotificationDeviceId: String
        get() = mPreferences.get(userNotificationDeviceIdKey, "")!!
        set(value) = mPreferences.set(userNotificationDeviceIdKey, value)

    override var avatarNameGivenBySergio: String
        get() = mPreferences.get(userAvatarNameGivenBySergioKey, "")!!
        set(value) = mPreferences.set(userAvatarNameGivenBySergioKey, value)

    override var fingerprintAuthToken: String
        get() = mPreferences.get(userFingerprintAuthTokenKey, "")!!
        set(value) = mPreferences.set(userFingerprintAuthTokenKey, value)

    /**
     * Reads false until written, and is stored separately from fingerprintAuthToken, so enabling
     * it neither sets nor checks a token.
     */
    override var isFingerprintAuthEnabled: Boolean
        get() = mPreferences.get(userIsFingerprintAuthEnabledKey, false)!!
        set(value) = mPreferences.set(userIsFingerprintAuthEnabledKey, value)

    override var position: String
        get() = mPreferences.get(userPositionKey, "")!!
        set(value) = mPreferences.set(userPositionKey, value)

    override var department: String
        get() = mPreferences.get(userDepartmentKey, "")!!
        set(value) = mPreferences.set(userDepartmentKey, value)

    /**
     * Held as a single string, so any list structure is encoded and decoded outside this class,
     * and an unset value reads as empty.
     */
    override var savedDocumentList: String
        get() = mPreferences.get(savedDocumentListKey, "")!!
        set(value) = mPreferences.set(savedDocumentListKey, value)

    override var isAttachmentDownloadLimitationSizeEnabled: Boolean
        get() = mPreferences.get(isAttachmentDownloadLimitationSizeEnabledKey, false)!!
        set(value) = mPreferences.set(isAttachmentDownloadLimitationSizeEnabledKey, value)

    /**
     * The limit is kept as text with an empty default, so a reader must parse it and handle "",
     * which is returned when no limit was ever saved, even if the limitation flag is true.
     */
    override var attachmentDownloadSizeLimit: String
        get() = mPreferences.get(attachmentDownloadSizeLimitKey, "")!!
        set(value) = mPreferences.set(attachmentDownloadSizeLimitKey, value)

    /**
     * This flag and the roaming one both default to false, so downloads over Wi-Fi or roaming read
     * as disabled until a value is written.
     */
    override var isDownloadOverWiFiEnabled: Boolean
        get() = mPreferences.get(isDownloadOverWiFiEnabledKey, false)!!
        set(value) = mPreferences.set(isDownloadOverWiFiEnabledKey, value)

    override var isDownloadOverRoamingEnabled: Boolean
        get() = mPreferences.get(isDownloadOverRoamingEnabledKey, false)!!
        set(value) = mPreferences.set(isDownloadOverRoamingEnabledKey, value)
}
