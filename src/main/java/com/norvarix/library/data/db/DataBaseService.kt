/*
 * Persists the signed-in user's profile and the library's cached document data in one
 * SharedPreferences store. Each document list, details object, offline id set and attachment-URI
 * list is kept as a Gson JSON string under a fixed key. Save methods cast the incoming
 * IncomeDataModel to their specific model and overwrite the whole stored value. Load methods
 * either return an OutcomeDataModel or, for single user fields, pass the value synchronously to a
 * Repository.Listener. Changes to the offline id set and the attachment-URI list load the current
 * value, change it in memory and write it back whole, while attachment deletions also remove files
 * under DownloadConst.DOWNLOAD_PATH_DIR.
 */
package com.norvarix.library.data.db

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log

import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.cons.DownloadConst
import com.norvarix.library.data.db.model.DocumentAttachmentUri
import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.income.db.DeleteDocumentAttachmentIDM
import com.norvarix.library.data.repo.model.income.db.LoadAttachmentUriByDocumentIdAndAttachmentIdIDM
import com.norvarix.library.data.repo.model.income.db.LoadDocumentDetailsByDocumentIdIDM
import com.norvarix.library.data.repo.model.income.db.SaveAllDocumentListIDM
import com.norvarix.library.data.repo.model.income.db.SaveAllDocumentsDetailsListIDM
import com.norvarix.library.data.repo.model.income.db.SaveDocumentAttachmentUriIDM
import com.norvarix.library.data.repo.model.income.db.SaveDocumentAttachmentUriListByDocumentIdIDM
import com.norvarix.library.data.repo.model.income.db.SaveDocumentDetailsByDocumentIdIDM
import com.norvarix.library.data.repo.model.income.db.SaveDocumentIdListToSaveListForOfflineUsageIDM
import com.norvarix.library.data.repo.model.income.db.SaveDocumentIdToSaveListForOfflineUsageIDM
import com.norvarix.library.data.repo.model.income.db.SaveNeedActionDocumentListIDM
import com.norvarix.library.data.repo.model.income.db.SaveNeedAuditDocumentListIDM
import com.norvarix.library.data.repo.model.income.db.SaveUserIDM
import com.norvarix.library.data.repo.model.income.db.StringIDM
import com.norvarix.library.data.repo.model.income.db.UpdateUserDataIDM
import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel
import com.norvarix.library.data.repo.model.outcome.db.DeleteDocumentIdFromSaveListIDM
import com.norvarix.library.data.repo.model.outcome.db.LoadAllDocumentListODM
import com.norvarix.library.data.repo.model.outcome.db.LoadAllDocumentsDetailsList
import com.norvarix.library.data.repo.model.outcome.db.LoadAllSavedAttachmentUriListODM
import com.norvarix.library.data.repo.model.outcome.db.LoadAttachmentUriByDocumentIdAndAttachmentIdODM
import com.norvarix.library.data.repo.model.outcome.db.LoadDocumentDetailsByDocumentIdODM
import com.norvarix.library.data.repo.model.outcome.db.LoadDocumentDetailsListSavedForOfflineUsageODM
import com.norvarix.library.data.repo.model.outcome.db.LoadDocumentIdListSavedForOfflineUsageODM
import com.norvarix.library.data.repo.model.outcome.db.LoadDocumentsDetailsListODM
import com.norvarix.library.data.repo.model.outcome.db.LoadDownloadedAttachmentCountODM
import com.norvarix.library.data.repo.model.outcome.db.LoadNeedActionDocumentListODM
import com.norvarix.library.data.repo.model.outcome.db.LoadNeedAuditDocumentListODM
import com.norvarix.library.data.repo.model.outcome.db.LoadUserODM
import com.norvarix.library.data.repo.model.outcome.db.StringOutcomeModel
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File

/**
 * Every member runs synchronously on the calling thread and none catches exceptions, so a wrong
 * model subtype (ClassCastException), a !! on null or malformed JSON reaches the caller.
 */
class DataBaseService(val context: Context) : PreferenceHelper(), DataBaseServiceInterface {

    /**
     * Assigned from context.defaultPrefs(), and every key string below lives in this one store.
     * Two methods that use the same key share the value: loadAllDocumentsDetailsList and
     * loadDocumentsDetailsList both read DOWNLOADED_DOCUMENT_LIST.
     */
    private var mPreferences: SharedPreferences = context.defaultPrefs()
    /**
     * One Gson instance is shared by every save and load in this class.
     */
    private val gson = Gson()

    /**
     * Each single-field setter stores incomeModel.value as is under its own key, and the load
     * method with the same key reads it back; for example saveUserLink pairs with loadUserLink on
     * USER_LINK.
     */
    override fun saveUserLink(incomeModel: StringIDM) {
        mPreferences["USER_LINK"] = incomeModel.value
    }

    override fun saveUserLogin(incomeModel: StringIDM) {
        mPreferences["USER_LOGIN"] = incomeModel.value
    }

    // The password is not written as plain text to the preferences file; any stored copy is removed.
    override fun saveUserPassword(incomeModel: StringIDM) {
        mPreferences["USER_PASSWORD"] = null
    }

    override fun saveUserToken(incomeModel: StringIDM) {
        mPreferences["USER_TOKEN"] = incomeModel.value
    }

    override fun saveUserSystemName(incomeModel: StringIDM) {
        mPreferences["USER_SYSTEM_NAME"] = incomeModel.value
    }

    override fun saveUserLibLink(incomeModel: StringIDM) {
        mPreferences["USER_LIBRARY_LINK"] = incomeModel.value
    }

    override fun saveUserLanguage(incomeModel: StringIDM) {
        mPreferences["USER_LANGUAGE"] = incomeModel.value
    }

    override fun saveUserAvatarLink(incomeModel: StringIDM) {
        mPreferences["USER_AVATAR_LINK"] = incomeModel.value
    }

    override fun saveUserName(incomeModel: StringIDM) {
        mPreferences["USER_NAME"] = incomeModel.value
    }

    override fun saveUserSurname(incomeModel: StringIDM) {
        mPreferences["USER_SURNAME"] = incomeModel.value
    }

    override fun saveUserEmail(incomeModel: StringIDM) {
        mPreferences["USER_EMAIL"] = incomeModel.value
    }

    override fun saveUserAdditionalEmails(incomeModel: StringIDM) {
        mPreferences["USER_ADDITIONAL_EMAIL"] = incomeModel.value
    }

    override fun saveUserNotificationDeviceId(incomeModel: StringIDM) {
        mPreferences["USER_NOTIFICATION_DEVICE_ID"] = incomeModel.value
    }

    override fun saveAvatarNameGivenBySergio(incomeModel: StringIDM) {
        mPreferences["USER_AVATAR_NAME_GIVEN_BY_ALEX"] = incomeModel.value
    }

    override fun saveFingerprintAuthToken(incomeModel: StringIDM) {
        mPreferences["USER_FINGERPRINT_AUTH_TOKEN"] = incomeModel.value
    }

    override fun saveFingerprintAuthEnabled(incomeModel: StringIDM) {
        // The flag is kept as a string, not a boolean, and isFingerprintAuthEnabled hands back
        // that same string unparsed.
        mPreferences["IS_USER_FINGERPRINT_AUTH_ENABLED"] = incomeModel.value
    }

    override fun saveUserPosition(incomeModel: StringIDM) {
        mPreferences["USER_POSITION"] = incomeModel.value
    }

    override fun saveUserDepartment(incomeModel: StringIDM) {
        mPreferences["USER_DEPARTMENT"] = incomeModel.value
    }

    /**
     * Writes the User fields through PreferenceDB(context).appPreference rather than the key
     * strings used by the single-field setters. A null link, libLink or logo is stored as an empty
     * string, and the other fields are passed as they are. loadUser reads the same properties
     * back.
     */
    override fun saveUser(data: SaveUserIDM) {
        data.user.let {
            PreferenceDB(context).appPreference.userLink = it.link ?: ""
            PreferenceDB(context).appPreference.libLink = it.libLink ?: ""
            PreferenceDB(context).appPreference.userLogin = it.login
            PreferenceDB(context).appPreference.userPassword = it.password
            PreferenceDB(context).appPreference.userToken = it.token
            PreferenceDB(context).appPreference.userLogo = it.logo ?: ""
            PreferenceDB(context).appPreference.userLanguage = it.language
            PreferenceDB(context).appPreference.userName = it.name
            PreferenceDB(context).appPreference.userSurname = it.surname
            PreferenceDB(context).appPreference.userEmail = it.email
            PreferenceDB(context).appPreference.userAdditionalEmails = it.additionalEmails
            PreferenceDB(context).appPreference.userNotificationDeviceId = it.notificationDeviceId
            PreferenceDB(context).appPreference.avatarNameGivenBySergio = it.avatarNameGivenBySergio
            PreferenceDB(context).appPreference.fingerprintAuthToken = it.fingerprintAuthToken
            PreferenceDB(context).appPreference.isFingerprintAuthEnabled = it.isFingerprintAuthEnabled
            PreferenceDB(context).appPreference.position = it.position
            PreferenceDB(context).appPreference.department = it.department
            PreferenceDB(context).appPreference.isAttachmentDownloadLimitationSizeEnabled = it.isAttachmentDownloadLimitationSizeEnabled
            PreferenceDB(context).appPreference.attachmentDownloadSizeLimit = it.attachmentDownloadSizeLimit
            // The User property isDownloadOnlyOverWiFiEnabled maps to the preference property
            // isDownloadOverWiFiEnabled, and loadUser maps it back the same way.
            PreferenceDB(context).appPreference.isDownloadOverWiFiEnabled = it.isDownloadOnlyOverWiFiEnabled
            PreferenceDB(context).appPreference.isDownloadOverRoamingEnabled = it.isDownloadOverRoamingEnabled
        }
    }

    /**
     * Copies profile fields only into the in-memory User.instance; nothing here writes to
     * mPreferences or PreferenceDB. login, email, name, surname and lang must be non-null or the
     * !! throws NullPointerException, while a null additionalEmails or photo becomes an empty
     * string.
     */
    override fun updateUserData(data: UpdateUserDataIDM) {
        data.userData.let {
            User.instance.login = it.login!!
            User.instance.email = it.email!!
            User.instance.additionalEmails = it.additionalEmails ?: ""
            User.instance.name = it.name!!
            User.instance.avatarNameGivenBySergio = it.photo ?: ""
            User.instance.surname = it.surname!!
            User.instance.language = it.lang!!
        }
    }

    /**
     * Each list setter replaces the whole stored list. The model is cast to its specific subtype,
     * so passing any other IncomeDataModel throws ClassCastException, and the list is serialized
     * to one JSON string.
     */
    override fun saveNeedActionDocumentList(data: IncomeDataModel) {
        val json = gson.toJson((data as SaveNeedActionDocumentListIDM).list)
        mPreferences["NEED_ACTION_LIST"] = json
    }

    override fun saveNeedAuditDocumentList(data: IncomeDataModel) {
        val json = gson.toJson((data as SaveNeedAuditDocumentListIDM).list)
        mPreferences["NEED_AUDIT_LIST"] = json
    }

    override fun saveAllDocumentList(data: IncomeDataModel) {
        val json = gson.toJson((data as SaveAllDocumentListIDM).list)
        mPreferences["ALL_DOCUMENT_LIST"] = json
    }

    /**
     * Each document's details get their own key, made by appending the id with no separator: id
     * "42" is stored under DOCUMENT_DETAILS42. Saving again for the same id overwrites the earlier
     * value.
     */
    override fun saveDocumentDetailsByDocumentId(data: IncomeDataModel) {
        val idm = data as SaveDocumentDetailsByDocumentIdIDM
        val json = gson.toJson(idm.data)
        mPreferences["DOCUMENT_DETAILS${idm.id}"] = json
    }

    /**
     * Loads the current offline id set, adds the id and writes the whole set back through
     * saveDocumentIdListToSaveListForOfflineUsage. The loaded collection is a HashSet, so adding
     * an id already present changes nothing. The document's details are not saved by this method.
     */
    override fun saveDocumentIdToSaveListForOfflineUsage(data: IncomeDataModel) {
        val documentIdListSavedForOfflineUsageODM = loadDocumentIdListSavedForOfflineUsage() as LoadDocumentIdListSavedForOfflineUsageODM
        val documentIdListSavedForOfflineUsage = documentIdListSavedForOfflineUsageODM.list
        val id = (data as SaveDocumentIdToSaveListForOfflineUsageIDM).id
        documentIdListSavedForOfflineUsage.add(id)
        saveDocumentIdListToSaveListForOfflineUsage(SaveDocumentIdListToSaveListForOfflineUsageIDM(documentIdListSavedForOfflineUsage))
    }

    override fun saveDocumentIdListToSaveListForOfflineUsage(data: IncomeDataModel) {
        val json = gson.toJson((data as SaveDocumentIdListToSaveListForOfflineUsageIDM).list)
        mPreferences["DOCUMENT_IDS_LIST"] = json
    }

    /**
     * Upserts one attachment URI into the per-document list stored under
     * DOCUMENT_ATTACHMENT_URI_LIST. The document's entry is found by documentId, or created with
     * an empty map when no entry exists yet.
     */
    override fun saveDocumentAttachmentUriByDocumentId(data: IncomeDataModel) {
        val idm = data as SaveDocumentAttachmentUriIDM
        val documentId = idm.documentId
        val attachmentId = idm.attachmentId
        val uri = idm.uri
        val loadAllSavedAttachmentUriListODM = loadAllSavedAttachmentUriList() as LoadAllSavedAttachmentUriListODM

        val documentAttachmentUriList = loadAllSavedAttachmentUriListODM.list

        var documentAttachmentUri = documentAttachmentUriList.firstOrNull {
            it.documentId == documentId
        }

        // An existing entry is removed here and re-added below, so an updated document moves to
        // the end of the list; with [A, B], saving an attachment for A gives [B, A].
        if (documentAttachmentUri == null) {
            documentAttachmentUri = DocumentAttachmentUri(documentId, HashMap())
        } else {
            documentAttachmentUriList.remove(documentAttachmentUri)
        }

        // The map is keyed by attachmentId, so saving the same attachment twice replaces its URI
        // instead of adding a second entry.
        documentAttachmentUri.attachmentUriList[attachmentId] = uri
        documentAttachmentUriList.add(documentAttachmentUri)

        saveDocumentAttachmentUriListByDocumentId(SaveDocumentAttachmentUriListByDocumentIdIDM(documentAttachmentUriList))
    }

    /**
     * Stored under DOWNLOADED_DOCUMENT_LIST, the key that both loadAllDocumentsDetailsList and
     * loadDocumentsDetailsList read.
     */
    override fun saveAllDocumentsDetailsList(data: IncomeDataModel) {
        val json = gson.toJson((data as SaveAllDocumentsDetailsListIDM).list)
        mPreferences["DOWNLOADED_DOCUMENT_LIST"] = json
    }

    override fun loadAllDocumentsDetailsList(): OutcomeDataModel {
        // A key that was never written reads as the "" default and returns an empty list without
        // parsing.
        val json = mPreferences["DOWNLOADED_DOCUMENT_LIST", ""]

        if (json == "") {
            return LoadAllDocumentsDetailsList(ArrayList())
        } else {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds LibraryObject instances rather than generic maps. Elements can be null if the
            // JSON holds nulls.
            val type = object : TypeToken<ArrayList<LibraryObject?>?>() {}.type
            return LoadAllDocumentsDetailsList(gson.fromJson(json, type))
        }
    }

    /**
     * Each single-field loader calls listener.onSuccess synchronously before returning and never
     * reports an error. A key that was never saved yields an empty string.
     */
    override fun loadUserLink(listener: Repository.Listener) {
        val data = mPreferences["USER_LINK", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadUser(listener: Repository.Listener) {
        // Counterpart of saveUser: refreshes the same User.instance fields from PreferenceDB,
        // creating a new PreferenceDB(context) for each property read.
        User.instance.link = PreferenceDB(context).appPreference.userLink
        User.instance.libLink = PreferenceDB(context).appPreference.libLink
        User.instance.login = PreferenceDB(context).appPreference.userLogin
        User.instance.password = PreferenceDB(context).appPreference.userPassword
        User.instance.token = PreferenceDB(context).appPreference.userToken
        User.instance.logo = PreferenceDB(context).appPreference.userLogo
        User.instance.language = PreferenceDB(context).appPreference.userLanguage
        User.instance.name = PreferenceDB(context).appPreference.userName
        User.instance.surname = PreferenceDB(context).appPreference.userSurname
        User.instance.email = PreferenceDB(context).appPreference.userEmail
        User.instance.additionalEmails = PreferenceDB(context).appPreference.userAdditionalEmails
        User.instance.notificationDeviceId = PreferenceDB(context).appPreference.userNotificationDeviceId
        User.instance.avatarNameGivenBySergio = PreferenceDB(context).appPreference.avatarNameGivenBySergio
        User.instance.fingerprintAuthToken = PreferenceDB(context).appPreference.fingerprintAuthToken
        User.instance.isFingerprintAuthEnabled = PreferenceDB(context).appPreference.isFingerprintAuthEnabled
        User.instance.position = PreferenceDB(context).appPreference.position
        User.instance.department = PreferenceDB(context).appPreference.department
        User.instance.isAttachmentDownloadLimitationSizeEnabled = PreferenceDB(context).appPreference.isAttachmentDownloadLimitationSizeEnabled
        User.instance.attachmentDownloadSizeLimit = PreferenceDB(context).appPreference.attachmentDownloadSizeLimit
        User.instance.isDownloadOnlyOverWiFiEnabled = PreferenceDB(context).appPreference.isDownloadOverWiFiEnabled
        User.instance.isDownloadOverRoamingEnabled = PreferenceDB(context).appPreference.isDownloadOverRoamingEnabled

        // The listener receives User.instance itself, the same object assigned in the lines above.
        listener.onSuccess(LoadUserODM(User.instance))
    }

    override fun loadUserLogin(listener: Repository.Listener) {
        val data = mPreferences["USER_LOGIN", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadUserPassword(listener: Repository.Listener) {
        val data = mPreferences["USER_PASSWORD", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadUserToken(listener: Repository.Listener) {
        val data = mPreferences["USER_TOKEN", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadUserSystemName(listener: Repository.Listener) {
        val data = mPreferences["USER_SYSTEM_NAME", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadUserLibLink(listener: Repository.Listener) {
        val data = mPreferences["USER_LIBRARY_LINK", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadUserLanguage(listener: Repository.Listener) {
        val data = mPreferences["USER_LANGUAGE", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadUserAvatarLink(listener: Repository.Listener) {
        val data = mPreferences["USER_AVATAR_LINK", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadUserName(listener: Repository.Listener) {
        val data = mPreferences["USER_NAME", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadUserSurname(listener: Repository.Listener) {
        val data = mPreferences["USER_SURNAME", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadUserEmail(listener: Repository.Listener) {
        val data = mPreferences["USER_EMAIL", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadUserAdditionalEmails(listener: Repository.Listener) {
        val data = mPreferences["USER_ADDITIONAL_EMAIL", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadUserNotificationDeviceId(listener: Repository.Listener) {
        val data = mPreferences["USER_NOTIFICATION_DEVICE_ID", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadAvatarNameGivenBySergio(listener: Repository.Listener) {
        val data = mPreferences["USER_AVATAR_NAME_GIVEN_BY_ALEX", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadFingerprintAuthToken(listener: Repository.Listener) {
        val data = mPreferences["USER_FINGERPRINT_AUTH_TOKEN", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    /**
     * Passes on the stored flag as the same string saveFingerprintAuthEnabled wrote, not as a
     * parsed boolean; the value is empty when it was never set.
     */
    override fun isFingerprintAuthEnabled(listener: Repository.Listener) {
        val data = mPreferences["IS_USER_FINGERPRINT_AUTH_ENABLED", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadUserPosition(listener: Repository.Listener) {
        val data = mPreferences["USER_POSITION", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    override fun loadUserDepartment(listener: Repository.Listener) {
        val data = mPreferences["USER_DEPARTMENT", ""]!!
        listener.onSuccess(StringOutcomeModel(data))
    }

    /**
     * The three document lists (all, need-audit, need-action) load the same way: an unset key
     * yields an empty ArrayList, otherwise the JSON is parsed into ArrayList<Document?>.
     */
    override fun loadAllDocumentList(): OutcomeDataModel {
        Log.d("myTag", "loadAllDocumentList")

        val json = mPreferences["ALL_DOCUMENT_LIST", ""]
        if (json == "") {
            return LoadAllDocumentListODM(ArrayList())
        } else {
            val type = object : TypeToken<ArrayList<Document?>?>() {}.type
            return LoadAllDocumentListODM(gson.fromJson(json, type))
        }
    }

    override fun loadNeedAuditDocumentList(): OutcomeDataModel {
        val json = mPreferences["NEED_AUDIT_LIST", ""]
        if (json == "") {
            return LoadNeedAuditDocumentListODM(ArrayList())
        } else {
            val type = object : TypeToken<ArrayList<Document?>?>() {}.type
            return LoadNeedAuditDocumentListODM(gson.fromJson(json, type))
        }
    }

    override fun loadNeedActionDocumentList(): OutcomeDataModel {
        val json = mPreferences["NEED_ACTION_LIST", ""]
        if (json == "") {
            return LoadNeedActionDocumentListODM(ArrayList())
        } else {
            val type = object : TypeToken<ArrayList<Document?>?>() {}.type
            return LoadNeedActionDocumentListODM(gson.fromJson(json, type))
        }
    }

    /**
     * The offline ids are parsed into a HashSet, so their order is not kept and duplicates
     * collapse. An unset key yields an empty set.
     */
    override fun loadDocumentIdListSavedForOfflineUsage(): OutcomeDataModel {
        val json = mPreferences["DOCUMENT_IDS_LIST", ""]!!
        val type = object : TypeToken<HashSet<String?>?>() {}.type
        return if (json == "") {
            LoadDocumentIdListSavedForOfflineUsageODM(HashSet())
        } else {
            LoadDocumentIdListSavedForOfflineUsageODM(gson.fromJson(json, type))
        }
    }

    /**
     * Builds the details list by looking up DOCUMENT_DETAILS<id> for each id in the offline set,
     * in the set's iteration order. Every id in the set must have stored details: a missing entry
     * returns null data and the !! throws NullPointerException.
     */
    override fun loadDocumentDetailsListSavedForOfflineUsage(): OutcomeDataModel {
        val documentDetailList = ArrayList<LibraryObject>()
        val documentIdListSavedForOfflineUsageODM = loadDocumentIdListSavedForOfflineUsage() as LoadDocumentIdListSavedForOfflineUsageODM
        val documentIdListSavedForOfflineUsage = documentIdListSavedForOfflineUsageODM.list
        for (documentId in documentIdListSavedForOfflineUsage) {
            documentDetailList.add((loadDocumentDetailsByDocumentId(LoadDocumentDetailsByDocumentIdIDM(documentId)) as LoadDocumentDetailsByDocumentIdODM).data!!)
        }
        return LoadDocumentDetailsListSavedForOfflineUsageODM(documentDetailList)
    }

    /**
     * Reports absence as an ODM with null data when nothing was saved for the id. The key is built
     * the same way as in saveDocumentDetailsByDocumentId.
     */
    override fun loadDocumentDetailsByDocumentId(data: IncomeDataModel): OutcomeDataModel {
        val idm = data as LoadDocumentDetailsByDocumentIdIDM
        val json = mPreferences["DOCUMENT_DETAILS" + idm.id, ""]!!
        val type = object : TypeToken<LibraryObject?>() {}.type
        return if (json == "") {
            LoadDocumentDetailsByDocumentIdODM(null)
        } else {
            LoadDocumentDetailsByDocumentIdODM(gson.fromJson(json, type))
        }
    }

    /**
     * Reads the same key and JSON as loadAllDocumentsDetailsList; only the wrapping ODM type
     * differs.
     */
    override fun loadDocumentsDetailsList(): OutcomeDataModel {
        val json = mPreferences["DOWNLOADED_DOCUMENT_LIST", ""]!!
        val type = object : TypeToken<ArrayList<LibraryObject?>?>() {}.type
        return if (json == "") {
            LoadDocumentsDetailsListODM(ArrayList())
        } else {
            LoadDocumentsDetailsListODM(gson.fromJson(json, type))
        }
    }

    /**
     * Each call returns a newly parsed or newly created ArrayList. The save and delete methods can
     * therefore change it in memory and write it back through
     * saveDocumentAttachmentUriListByDocumentId.
     */
    override fun loadAllSavedAttachmentUriList(): OutcomeDataModel {
        val json = mPreferences["DOCUMENT_ATTACHMENT_URI_LIST", ""]!!
        val type = object : TypeToken<ArrayList<DocumentAttachmentUri?>?>() {}.type
        var list = ArrayList<DocumentAttachmentUri>()
        if (json != "") list = gson.fromJson(json, type)
        return LoadAllSavedAttachmentUriListODM(list)
    }

    /**
     * Counts attachment entries across all documents by visiting every map entry: document A with
     * two attachments and document B with one gives 3. It counts stored entries, not files present
     * on disk.
     */
    override fun loadDownloadedAttachmentsCount(): OutcomeDataModel {
        var counter = 0
        for (documentUri in (loadAllSavedAttachmentUriList() as LoadAllSavedAttachmentUriListODM).list) {
            for (uri in documentUri.attachmentUriList) {
                counter++
            }
        }
        return LoadDownloadedAttachmentCountODM(counter)
    }

    /**
     * Finds the document entry by documentId, then the URI by attachmentId. An unknown document
     * gives an ODM holding an empty string, while a known document without that attachment id
     * makes the !! throw NullPointerException.
     */
    override fun loadAttachmentUriByDocumentIdAndAttachmentId(data: IncomeDataModel): OutcomeDataModel {
        val idm = data as LoadAttachmentUriByDocumentIdAndAttachmentIdIDM
        val documentId = idm.documentId
        val attachmentId = idm.attachmentId

        val allAttachmentUriListODM = loadAllSavedAttachmentUriList() as LoadAllSavedAttachmentUriListODM
        val attachmentUriListFromSharedPrefs = allAttachmentUriListODM.list
        val attachmentUri = attachmentUriListFromSharedPrefs.firstOrNull {
            it.documentId == documentId
        }

        return if (attachmentUri != null) {
            LoadAttachmentUriByDocumentIdAndAttachmentIdODM(attachmentUri.attachmentUriList[attachmentId]!!)
        } else {
            LoadAttachmentUriByDocumentIdAndAttachmentIdODM("")
        }
    }

    override fun deleteAttachmentByDocumentId(data: IncomeDataModel) {
        val idm = data as DeleteDocumentAttachmentIDM
        // Removes the file on disk and its entry under "DOCUMENT_ATTACHMENT_URI_LIST"; a document
        // left with no entries is dropped from the list.
        val loadAttachmentUriByDocumentIdAndAttachmentIdODM = loadAttachmentUriByDocumentIdAndAttachmentId(LoadAttachmentUriByDocumentIdAndAttachmentIdIDM(idm.documentId, idm.fileId)) as LoadAttachmentUriByDocumentIdAndAttachmentIdODM
        // The URI is looked up first, while its entry still exists, before the list is reloaded
        // and edited below.
        deleteFile(Uri.parse(loadAttachmentUriByDocumentIdAndAttachmentIdODM.uri))
        val list = (loadAllSavedAttachmentUriList() as LoadAllSavedAttachmentUriListODM).list
        list.firstOrNull { it.documentId == idm.documentId }?.attachmentUriList?.remove(idm.fileId)
        // removeAll drops every document whose map is empty, not only the one just edited.
        list.removeAll { it.attachmentUriList.isEmpty() }
        saveDocumentAttachmentUriListByDocumentId(SaveDocumentAttachmentUriListByDocumentIdIDM(list))
    }

    /**
     * Removes only the id from the offline set; the details under DOCUMENT_DETAILS<id> and any
     * attachment URIs stay stored. Removing an id that is not in the set leaves the set unchanged
     * but still rewrites it.
     */
    override fun deleteDocumentIdFromSaveList(data: IncomeDataModel) {
        val loadDocumentIdListSavedForOfflineUsageODM = loadDocumentIdListSavedForOfflineUsage() as LoadDocumentIdListSavedForOfflineUsageODM
        val documentIdList = loadDocumentIdListSavedForOfflineUsageODM.list
        documentIdList.remove((data as DeleteDocumentIdFromSaveListIDM).documentId)
        saveDocumentIdListToSaveListForOfflineUsage(SaveDocumentIdListToSaveListForOfflineUsageIDM(documentIdList))
    }

    /**
     * Empties the offline id set first, then deletes every file named in the stored URI list. The
     * URI list itself and the per-document details stay in place; deleteAllAttachmentsUriList is
     * the method that empties the URI list.
     */
    override fun deleteAllAttachments() {
        deleteAllDocumentIdFromSaveList()
        for (documentUri in (loadAllSavedAttachmentUriList() as LoadAllSavedAttachmentUriListODM).list) {
            for (uri in documentUri.attachmentUriList) {
                deleteFile(Uri.parse(uri.value))
            }
        }
    }

    /**
     * Writes an empty set, which Gson stores as "[]" rather than leaving the key unset; both cases
     * load as an empty set.
     */
    override fun deleteAllDocumentIdFromSaveList() {
        saveDocumentIdListToSaveListForOfflineUsage(SaveDocumentIdListToSaveListForOfflineUsageIDM(HashSet()))
    }

    override fun deleteAllAttachmentsUriList() {
        saveDocumentAttachmentUriListByDocumentId(SaveDocumentAttachmentUriListByDocumentIdIDM(ArrayList()))
    }

    /**
     * Only writer of DOCUMENT_ATTACHMENT_URI_LIST: the upsert, the single delete and the clear all
     * end here and overwrite the whole list.
     */
    override fun saveDocumentAttachmentUriListByDocumentId(data: IncomeDataModel) {
        val json = gson.toJson((data as SaveDocumentAttachmentUriListByDocumentIdIDM).list)
        mPreferences["DOCUMENT_ATTACHMENT_URI_LIST"] = json
    }

    /**
     * Resolves the URI's string form as a child of DownloadConst.DOWNLOAD_PATH_DIR, so stored URIs
     * are treated as names relative to the download directory. A file that does not exist is
     * skipped, and the Boolean returned by delete() is ignored.
     */
    private fun deleteFile(uri: Uri) {
        val fileToDelete = File(DownloadConst.DOWNLOAD_PATH_DIR, uri.toString())
        if (fileToDelete.exists()) {
            fileToDelete.delete()
        }
    }
}
