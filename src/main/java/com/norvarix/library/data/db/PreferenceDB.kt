/*
 * Implements ILibraryDB by forwarding every save call to a property setter, and every get call to
 * a property getter, on one AppPreferenceImpl built from the constructor's Context. Apart from
 * that instance the class keeps no state. Each getter reads the current property value at call
 * time, and a save becomes visible to later gets only as far as AppPreferenceImpl makes it so.
 * Storage, defaults and threading behaviour therefore come from AppPreferenceImpl, not from here.
 */
package com.norvarix.library.data.db

import android.content.Context

class PreferenceDB(context: Context) : ILibraryDB {

    /**
     * This is a public var, so code outside can replace it. After that, all reads and writes go to
     * the new instance, and nothing copies over the values held by the old one.
     */
    var appPreference = AppPreferenceImpl(context)

    override fun saveUserLink(value: String) {
        appPreference.userLink = value
    }

    override fun saveUserLogin(value: String) {
        appPreference.userLogin = value
    }

    override fun saveUserPassword(value: String) {
        appPreference.userPassword = value
    }

    override fun saveUserToken(value: String) {
        appPreference.userToken = value
    }

    /**
     * The method name says UserSystemName but the property is systemName; getUserSystemName reads
     * the same property.
     */
    override fun saveUserSystemName(value: String) {
        appPreference.systemName = value
    }

    /**
     * Writes libLink, the property that getUserLibLink returns.
     */
    override fun saveUserLibLink(value: String) {
        appPreference.libLink = value
    }

    override fun saveUserLanguage(value: String) {
        appPreference.userLanguage = value
    }

    override fun saveUserAvatarLink(value: String) {
        appPreference.userAvatarLink = value
    }

    override fun saveUserName(value: String) {
        appPreference.userName = value
    }

    override fun saveUserSurname(value: String) {
        appPreference.userSurname = value
    }

    override fun saveUserEmail(value: String) {
        appPreference.userEmail = value
    }

    override fun saveUserAdditionalEmails(value: String) {
        appPreference.userAdditionalEmails = value
    }

    override fun saveAvatarNameGivenBySergio(value: String) {
        appPreference.avatarNameGivenBySergio = value
    }

    override fun saveUserNotificationDeviceId(value: String) {
        appPreference.userNotificationDeviceId = value
    }

    override fun saveFingerprintAuthToken(value: String) {
        appPreference.fingerprintAuthToken = value
    }

    /**
     * Stores the flag that isFingerprintAuthEnabled() reads back.
     */
    override fun saveIsFingerprintAuthEnabled(value: Boolean) {
        appPreference.isFingerprintAuthEnabled = value
    }

    /**
     * Position and department map to the unprefixed properties position and department, which
     * getUserPosition and getUserDepartment read.
     */
    override fun saveUserPosition(value: String) {
        appPreference.position = value
    }

    override fun saveUserDepartment(value: String) {
        appPreference.department = value
    }

    /**
     * The string goes in unchanged; this class does no parsing or validation of the list it holds.
     */
    override fun saveSavedDocumentList(value: String) {
        appPreference.savedDocumentList = value
    }

    /**
     * The limit is passed through as text; no conversion to a number happens at this layer.
     */
    override fun saveAttachmentDownloadSizeLimit(value: String) {
        appPreference.attachmentDownloadSizeLimit = value
    }

    /**
     * The property name differs from the method: it is isAttachmentDownloadLimitationSizeEnabled,
     * which getIsAttachmentDownloadSizeLimitEnabled also reads.
     */
    override fun saveIsAttachmentDownloadSizeLimitEnabled(value: Boolean) {
        appPreference.isAttachmentDownloadLimitationSizeEnabled = value
    }

    override fun saveIsDownloadOverWiFiEnabled(value: Boolean) {
        appPreference.isDownloadOverWiFiEnabled = value
    }

    override fun saveIsDownloadOverRoamingEnabled(value: Boolean) {
        appPreference.isDownloadOverRoamingEnabled = value
    }

    /**
     * The getters follow in a different order from the setters above, but each one reads the same
     * property its setter writes.
     */
    override fun getUserLink(): String {
        return appPreference.userLink
    }

    override fun getAvatarNameGivenBySergio(): String {
        return appPreference.avatarNameGivenBySergio
    }

    override fun getUserPassword(): String {
        return appPreference.userPassword
    }

    override fun getUserToken(): String {
        return appPreference.userToken
    }

    override fun getUserLogin(): String {
        return appPreference.userLogin
    }

    override fun getUserSystemName(): String {
        return appPreference.systemName
    }

    override fun getUserLibLink(): String {
        return appPreference.libLink
    }

    override fun getUserLanguage(): String {
        return appPreference.userLanguage
    }

    override fun getUserAvatarLink(): String {
        return appPreference.userAvatarLink
    }

    override fun getUserName(): String {
        return appPreference.userName
    }

    override fun getUserSurname(): String {
        return appPreference.userSurname
    }

    override fun getUserEmail(): String {
        return appPreference.userEmail
    }

    override fun getUserAdditionalEmails(): String {
        return appPreference.userAdditionalEmails
    }

    override fun getUserNotificationDeviceId(): String {
        return appPreference.userNotificationDeviceId
    }

    override fun getFingerprintAuthToken(): String {
        return appPreference.fingerprintAuthToken
    }

    override fun isFingerprintAuthEnabled(): Boolean {
        return appPreference.isFingerprintAuthEnabled
    }

    override fun getUserPosition(): String {
        return appPreference.position
    }

    override fun getUserDepartment(): String {
        return appPreference.department
    }

    override fun getSavedDocumentList(): String {
        return appPreference.savedDocumentList
    }

    override fun getAttachmentDownloadSizeLimit(): String {
        return appPreference.attachmentDownloadSizeLimit
    }

    override fun getIsAttachmentDownloadSizeLimitEnabled(): Boolean {
        return appPreference.isAttachmentDownloadLimitationSizeEnabled
    }

    /**
     * The Wi-Fi and roaming flags are independent properties, and nothing here combines them into
     * a single download decision.
     */
    override fun getIsDownloadOverWiFiEnabled(): Boolean {
        return appPreference.isDownloadOverWiFiEnabled
    }

    override fun getIsDownloadOverRoamingEnabled(): Boolean {
        return appPreference.isDownloadOverRoamingEnabled
    }

}
