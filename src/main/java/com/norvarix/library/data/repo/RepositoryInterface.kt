/*
 * Defines the repository contract for the app: account and settings actions, document lists and
 * details, comments, notifications, locally kept documents and attachments, the user record and
 * the base URL. Methods that take a Repository.Listener return Unit, so their results can only
 * reach the caller through that listener. The load and save methods instead return an
 * OutcomeDataModel, or take an IncomeDataModel, directly. The database service, web service and
 * connection manager are declared var, so they can be reassigned after the repository exists.
 */
package com.norvarix.library.data.repo

import android.content.Context

import com.norvarix.library.data.api.WebServiceInterface
import com.norvarix.library.data.db.DataBaseServiceInterface
import com.norvarix.library.data.repo.model.income.db.SaveUserIDM
import com.norvarix.library.data.repo.model.income.db.UpdateUserDataIDM
import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel
import com.norvarix.library.data.repo.model.income.web.AcceptDocumentAuditIDM
import com.norvarix.library.data.repo.model.income.web.AcceptDocumentReadingIDM
import com.norvarix.library.data.repo.model.income.web.CheckHashIDM
import com.norvarix.library.data.repo.model.income.web.LeaveDocumentCommentIDM
import com.norvarix.library.data.repo.model.income.web.LogInIDM
import com.norvarix.library.data.repo.model.income.web.MyPositionIDM
import com.norvarix.library.data.repo.model.income.web.ResetPasswordIDM
import com.norvarix.library.data.repo.model.income.web.SetLanguageIDM
import com.norvarix.library.data.repo.model.income.web.SubscribeOnPushNotificationsIDM
import com.norvarix.library.data.repo.model.income.web.UnsubscribeFromPushNotificationIDM
import com.norvarix.library.data.repo.model.income.web.UpdateSettingsIDM
import com.norvarix.library.data.repo.model.income.web.UploadAvatarIDM
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.library.presentation.common.ConnectionManagerInterface

interface RepositoryInterface {
    /**
     * This is the only member that receives a Context, so any setup an implementation needs a
     * Context for can only happen here.
     */
    fun init(context: Context)
    var connectionManager: ConnectionManagerInterface
    /**
     * Takes no payload, so the token it adds has to come from state the implementation already
     * holds.
     */
    fun addMobileToken(listener: Repository.Listener)
    fun uploadAvatar(listener: Repository.Listener, data: UploadAvatarIDM)
    fun subscribeOnPushNotifications(
        listener: Repository.Listener,
        data: SubscribeOnPushNotificationsIDM
    )

    fun unsubscribeFromPushNotifications(
        listener: Repository.Listener,
        data: UnsubscribeFromPushNotificationIDM
    )

    fun setLanguage(listener: Repository.Listener, data: SetLanguageIDM)
    fun updateSettings(listener: Repository.Listener, data: UpdateSettingsIDM)
    fun getNotificationList(listener: Repository.Listener)
    fun getNeedActionDocumentList(listener: Repository.Listener)
    fun getNeedAuditDocumentList(listener: Repository.Listener)
    fun acceptDocumentAudit(listener: Repository.Listener, data: AcceptDocumentAuditIDM)
    fun acceptDocumentReading(listener: Repository.Listener, data: AcceptDocumentReadingIDM)
    fun getAllDocumentList(listener: Repository.Listener)
    fun leaveDocumentComment(listener: Repository.Listener, data: LeaveDocumentCommentIDM)
    fun myPosition(listener: Repository.Listener, data: MyPositionIDM)
    /**
     * Typed as the base IncomeDataModel, so any subclass compiles here, such as
     * LoadDocumentDetailsByDocumentIdIDM through its parent GetDocumentDetailsByIdIDM; the
     * implementation decides which subclasses it accepts.
     */
    fun getDocumentDetailsById(listener: Repository.Listener, data: IncomeDataModel)
    fun logIn(listener: Repository.Listener, data: LogInIDM)
    /**
     * authByToken, forgotPassword, logOut, isLoggedIn and loadUser take no input besides the
     * listener, so they depend on state the implementation keeps.
     */
    fun authByToken(listener: Repository.Listener)
    fun forgotPassword(listener: Repository.Listener)
    fun resetPassword(listener: Repository.Listener, data: ResetPasswordIDM)
    fun checkHash(listener: Repository.Listener, data: CheckHashIDM)

    fun logOut(listener: Repository.Listener)
    fun getDocumentTypesINeed(listener: Repository.Listener)
    fun isLoggedIn(listener: Repository.Listener)
    fun loadUser(listener: Repository.Listener)

    /**
     * This is the direct counterpart to getAllDocumentList: it returns the stored list to the
     * caller instead of passing it through a listener.
     */
    fun loadAllDocumentList(): OutcomeDataModel
    fun saveAllDocumentList(data: IncomeDataModel)
    fun deleteAllDocumentIdFromSaveList()
    fun saveDocumentIdToSaveList(data: IncomeDataModel)
    /**
     * When it is given SaveDocumentIdListToSaveListForOfflineUsageIDM, the ids arrive in a
     * HashSet, so duplicates are already collapsed.
     */
    fun saveDocumentIdListToSaveList(data: IncomeDataModel)
    fun loadDocumentIdListSavedForOfflineUsage(): OutcomeDataModel
    fun deleteDocumentIdFromSaveList(data: IncomeDataModel)
    /**
     * Accepts a null id and must still return a Boolean, so every implementation has to define
     * what the null case means.
     */
    fun isDocumentNeedToBeSaved(id: String?): Boolean

    fun loadDocumentDetailsByDocumentId(data: IncomeDataModel): OutcomeDataModel
    fun saveDocumentDetailsByDocumentId(data: IncomeDataModel)

    fun loadNeedActionDocumentList(): OutcomeDataModel
    fun saveNeedActionDocumentList(data: IncomeDataModel)

    fun loadNeedAuditDocumentList(): OutcomeDataModel
    fun saveNeedAuditDocumentList(data: IncomeDataModel)

    fun loadAllDocumentsDetailsList(): OutcomeDataModel
    fun loadSavedDocumentDetailsList(): OutcomeDataModel
    fun saveAllDocumentsDetailsList(data: IncomeDataModel)
    /**
     * It has neither a return value nor a listener, so the caller gets no completion or error
     * signal from this call.
     */
    fun downloadAndSaveAllDocumentsDetailsListByDocumentId(data: IncomeDataModel)

    fun loadAllSavedAttachmentUriList(): OutcomeDataModel
    fun loadDocumentAttachmentUriById(data: IncomeDataModel): OutcomeDataModel
    fun saveDocumentAttachmentUri(data: IncomeDataModel)
    fun deleteDocumentAttachment(data: IncomeDataModel)
    fun deleteAllAttachments()
    fun deleteAllAttachmentsUriList()
    /**
     * The count comes wrapped in an OutcomeDataModel rather than as an Int, so callers must unwrap
     * it.
     */
    fun getDownloadedAttachmentsCount(): OutcomeDataModel

    fun saveUser(data: SaveUserIDM)
    fun updateUserData(data: UpdateUserDataIDM)

    fun storeBaseUrl(link: String)

    var ds: DataBaseServiceInterface

    var ws: WebServiceInterface
}
