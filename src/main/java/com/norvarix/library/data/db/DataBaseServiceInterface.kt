/*
 * Contract for local storage of offline document data, cached document lists, downloaded
 * attachment URIs and the signed-in user's profile and credentials. Document and attachment
 * operations take input in a generic IncomeDataModel and return an OutcomeDataModel directly. User
 * operations take typed models (SaveUserIDM, StringIDM, UpdateUserDataIDM) for writes. Their reads
 * return nothing and take a Repository.Listener instead. Most setters have a matching loader, so a
 * value written with saveUserX is read back with loadUserX through a listener.
 */
package com.norvarix.library.data.db

import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.income.db.SaveUserIDM
import com.norvarix.library.data.repo.model.income.db.StringIDM
import com.norvarix.library.data.repo.model.income.db.UpdateUserDataIDM
import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

interface DataBaseServiceInterface {

    //documentIdListSavedForOfflineUsage
    fun loadDocumentIdListSavedForOfflineUsage(): OutcomeDataModel
    /**
     * Takes no argument and clears the whole offline id list at once, whereas
     * deleteDocumentIdFromSaveList needs a model to say what to remove.
     */
    fun deleteAllDocumentIdFromSaveList()
    fun saveDocumentIdToSaveListForOfflineUsage(data: IncomeDataModel)
    fun deleteDocumentIdFromSaveList(data: IncomeDataModel)
    fun saveDocumentIdListToSaveListForOfflineUsage(data: IncomeDataModel)

    //documentsDetailsListSavedForOfflineUsage
    fun loadAllDocumentsDetailsList(): OutcomeDataModel
    fun loadDocumentsDetailsList(): OutcomeDataModel
    fun loadDocumentDetailsListSavedForOfflineUsage(): OutcomeDataModel
    fun loadDocumentDetailsByDocumentId(data: IncomeDataModel): OutcomeDataModel
    fun saveDocumentDetailsByDocumentId(data: IncomeDataModel)
    fun saveAllDocumentsDetailsList(data: IncomeDataModel)

    //allDocumentList
    fun loadAllDocumentList(): OutcomeDataModel
    fun loadNeedActionDocumentList(): OutcomeDataModel
    fun loadNeedAuditDocumentList(): OutcomeDataModel
    fun saveAllDocumentList(data: IncomeDataModel)
    fun saveNeedActionDocumentList(data: IncomeDataModel)
    fun saveNeedAuditDocumentList(data: IncomeDataModel)

    //attachmentUri
    fun loadAttachmentUriByDocumentIdAndAttachmentId(data: IncomeDataModel): OutcomeDataModel
    /**
     * The count comes back wrapped in an OutcomeDataModel like every other loader in this group,
     * so callers must unwrap it.
     */
    fun loadDownloadedAttachmentsCount(): OutcomeDataModel
    fun loadAllSavedAttachmentUriList(): OutcomeDataModel
    fun saveDocumentAttachmentUriListByDocumentId(data: IncomeDataModel)
    fun saveDocumentAttachmentUriByDocumentId(data: IncomeDataModel)
    fun deleteAllAttachmentsUriList()
    fun deleteAllAttachments()
    fun deleteAttachmentByDocumentId(data: IncomeDataModel)

    /**
     * Returns Unit, so the stored user can reach the caller only through the listener; every
     * loadUser* method below works the same way.
     */
    fun loadUser(listener: Repository.Listener)
    fun saveUser(data: SaveUserIDM)
    /**
     * This setter and the ones that follow take a non-null model.
     */
    fun saveUserLink(incomeModel: StringIDM)
    fun saveUserLogin(incomeModel: StringIDM)
    fun saveUserPassword(incomeModel: StringIDM)
    fun saveUserToken(incomeModel: StringIDM)
    fun saveUserSystemName(incomeModel: StringIDM)
    fun saveUserLibLink(incomeModel: StringIDM)
    fun saveUserLanguage(incomeModel: StringIDM)
    fun saveUserAvatarLink(incomeModel: StringIDM)
    fun saveUserName(incomeModel: StringIDM)
    fun saveUserSurname(incomeModel: StringIDM)
    fun saveUserEmail(incomeModel: StringIDM)
    fun saveUserAdditionalEmails(incomeModel: StringIDM)
    /**
     * Writes several user fields from one UpdateUserDataIDM; unlike the single-field setters
     * around it, it has no matching listener-based loader.
     */
    fun updateUserData(data: UpdateUserDataIDM)
    fun saveUserPosition(incomeModel: StringIDM)
    fun saveUserDepartment(incomeModel: StringIDM)
    fun loadUserLink(listener: Repository.Listener)
    fun loadUserLogin(listener: Repository.Listener)
    fun loadUserPassword(listener: Repository.Listener)
    fun loadUserToken(listener: Repository.Listener)
    fun loadUserSystemName(listener: Repository.Listener)
    fun loadUserLibLink(listener: Repository.Listener)
    fun loadUserLanguage(listener: Repository.Listener)
    fun loadUserAvatarLink(listener: Repository.Listener)
    fun loadUserName(listener: Repository.Listener)
    fun loadUserSurname(listener: Repository.Listener)
    fun loadUserEmail(listener: Repository.Listener)
    fun loadUserAdditionalEmails(listener: Repository.Listener)
    fun loadUserPosition(listener: Repository.Listener)
    fun loadUserDepartment(listener: Repository.Listener)
    fun saveUserNotificationDeviceId(incomeModel: StringIDM)
    fun loadUserNotificationDeviceId(listener: Repository.Listener)
    fun saveAvatarNameGivenBySergio(incomeModel: StringIDM)
    fun loadAvatarNameGivenBySergio(listener: Repository.Listener)
    /**
     * Paired with loadFingerprintAuthToken, which hands the value back through a listener rather
     * than returning it.
     */
    fun saveFingerprintAuthToken(incomeModel: StringIDM)
    fun loadFingerprintAuthToken(listener: Repository.Listener)
    /**
     * Writes the flag from a StringIDM. isFingerprintAuthEnabled(listener) below reads it back.
     */
    fun saveFingerprintAuthEnabled(incomeModel: StringIDM)
    fun isFingerprintAuthEnabled(listener: Repository.Listener)

}
