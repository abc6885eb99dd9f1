/*
 * Repository routes the app's data requests between a web service, a local database service and a
 * connectivity check, all created in init. Most network calls run only when the connection manager
 * reports internet; offline, some fall back to cached database lists, some report failure with an
 * empty message, and the rest never call back. Plain database operations pass straight through and
 * work offline. init also registers two app-private broadcast receivers: one turns a JSON map into
 * attachment deletions, the other starts one download service per document. Results of network
 * calls arrive through the nested Listener interface.
 */
package com.norvarix.library.data.repo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.norvarix.library.data.api.ApiSDK
import com.norvarix.library.data.api.WebService
import com.norvarix.library.data.api.WebServiceInterface
import com.norvarix.library.data.api.model.content.LibraryFile
import com.norvarix.library.data.db.DataBaseService
import com.norvarix.library.data.db.DataBaseServiceInterface
import com.norvarix.library.data.repo.model.income.db.DeleteDocumentAttachmentIDM
import com.norvarix.library.data.repo.model.income.db.LoadDocumentDetailsByDocumentIdIDM
import com.norvarix.library.data.repo.model.income.db.SaveUserIDM
import com.norvarix.library.data.repo.model.income.db.UpdateUserDataIDM
import com.norvarix.library.data.repo.model.income.repo.GetDocumentDetailsByIdIDM
import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel
import com.norvarix.library.data.repo.model.income.web.AcceptDocumentAuditIDM
import com.norvarix.library.data.repo.model.income.web.AcceptDocumentReadingIDM
import com.norvarix.library.data.repo.model.income.web.CheckHashIDM
import com.norvarix.library.data.repo.model.income.web.DownloadDocumentDetailsByIdIDM
import com.norvarix.library.data.repo.model.income.web.LeaveDocumentCommentIDM
import com.norvarix.library.data.repo.model.income.web.LogInIDM
import com.norvarix.library.data.repo.model.income.web.MyPositionIDM
import com.norvarix.library.data.repo.model.income.web.ResetPasswordIDM
import com.norvarix.library.data.repo.model.income.web.SetLanguageIDM
import com.norvarix.library.data.repo.model.income.web.SubscribeOnPushNotificationsIDM
import com.norvarix.library.data.repo.model.income.web.UnsubscribeFromPushNotificationIDM
import com.norvarix.library.data.repo.model.income.web.UpdateSettingsIDM
import com.norvarix.library.data.repo.model.income.web.UploadAvatarIDM
import com.norvarix.library.data.repo.model.outcome.db.LoadDocumentIdListSavedForOfflineUsageODM
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.library.presentation.common.ConnectionManager
import com.norvarix.library.presentation.common.ConnectionManagerInterface
import com.norvarix.library.presentation.util.service.download.DownloadDocumentMultipleAttachmentsService
import com.norvarix.librarysdk.data.api.model.response.ApiError
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Apart from init and storeBaseUrl, every method reads ws, ds or connectionManager, so init must
 * run before any of them.
 */
class Repository : RepositoryInterface {
    
    /**
     * Set only by init; because these three are lateinit, reading any of them before init throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var ws: WebServiceInterface
    override lateinit var ds: DataBaseServiceInterface
    override lateinit var connectionManager: ConnectionManagerInterface
    
    /**
     * Builds the three services on the given context before registering the receivers, so a
     * broadcast handled later can already reach ds. Each call creates new service instances and
     * registers both receivers again.
     */
    override fun init(context: Context) {
        ws = WebService(context)
        ds = DataBaseService(context)
        connectionManager = ConnectionManager(context)
        // Deletes attachments given as a JSON map of document id to attachment id
        ContextCompat.registerReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The receiver only gets broadcasts from this app because it is registered as not
                // exported. A broadcast without the extra gives a null json, Gson returns null for
                // it, and the loop below then throws.
                val json = intent!!.getStringExtra("FILES_TO_DELETE")
                // Keys are document ids and values are attachment ids, so one broadcast removes at
                // most one attachment per document; for example {"d1":"a7","d2":"a3"} gives two
                // deletions, ("d1","a7") and ("d2","a3").
                val list = Gson().fromJson<HashMap<String, String>>(json, object : TypeToken<HashMap<String, String>>() {}.type)
                
                for (entry in list.entries) {
                    // Goes through the same deleteDocumentAttachment that other callers use, which
                    // hands the model to the database service.
                    deleteDocumentAttachment(DeleteDocumentAttachmentIDM(entry.key, entry.value))
                }
            }
        }, IntentFilter("SEND_FILES_TO_DELETE"), ContextCompat.RECEIVER_NOT_EXPORTED)
        
        // Starts a download service for each document id in the JSON map of files
        ContextCompat.registerReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A broadcast without this extra yields null from Gson, and the loop below then
                // throws.
                val json = intent!!.getStringExtra("FILES_TO_UPLOAD")
                // Each document id maps to its own list of LibraryFile entries, parsed in one pass
                // from the broadcast's JSON.
                val list =
                    Gson().fromJson<HashMap<String, ArrayList<LibraryFile>>>(json, object : TypeToken<HashMap<String, ArrayList<LibraryFile>>>() {}.type)
                Log.d("days155", "Repository: repositoryUploadFilesReceiver: onReceive():\njson = $json,\nlist = $list,")
                
                for (entry in list.entries) {
                    Log.d("days155", "Repository: repositoryUploadFilesReceiver: onReceive():\nentry.key = ${entry.key},\nentry.value = ${entry.value},")
                    // One service start per document: {"d1":[f1,f2],"d2":[f3]} starts the service
                    // twice, and each intent carries only its own document's files, serialized
                    // back to JSON under the same FILES_TO_UPLOAD key, with the id under
                    // DOCUMENT_ID.
                    val serviceIntent = Intent(context, DownloadDocumentMultipleAttachmentsService::class.java)
                    serviceIntent.putExtra("DOCUMENT_ID", entry.key)
                    serviceIntent.putExtra("FILES_TO_UPLOAD", Gson().toJson(entry.value))
                    context!!.startService(serviceIntent)
                }
            }
        }, IntentFilter("SEND_FILES_TO_UPLOAD"), ContextCompat.RECEIVER_NOT_EXPORTED)
    }
    
    /**
     * Writes to the shared ApiSDK configuration and touches no field, so it is the one method that
     * works before init.
     */
    override fun storeBaseUrl(link: String) {
        ApiSDK.CONFIG.storeBaseUrl(link)
    }
    
    /**
     * Online-only call: with no connection the listener is never invoked, so callers should not
     * wait on it offline. The same holds for every other method written as a bare if without an
     * else branch.
     */
    override fun getDocumentTypesINeed(listener: Listener) {
        if (connectionManager.isInternetAvailable()) ws.downloadDocumentTypesINeed(listener)
    }
    
    override fun leaveDocumentComment(listener: Listener, data: LeaveDocumentCommentIDM) {
        if (connectionManager.isInternetAvailable()) ws.leaveDocumentComment(listener, data)
    }
    
    override fun acceptDocumentReading(listener: Listener, data: AcceptDocumentReadingIDM) {
        if (connectionManager.isInternetAvailable()) ws.acceptDocumentReading(listener, data)
    }
    
    override fun acceptDocumentAudit(listener: Listener, data: AcceptDocumentAuditIDM) {
        if (connectionManager.isInternetAvailable()) ws.acceptDocumentAudit(listener, data)
    }
    
    override fun getNotificationList(listener: Listener) {
        
        if (connectionManager.isInternetAvailable()) ws.getNotificationList(listener)
    }
    
    /**
     * Database pass-throughs like this one return synchronously, need no connection and never use
     * a Listener.
     */
    override fun loadDocumentAttachmentUriById(data: IncomeDataModel): OutcomeDataModel = ds.loadAttachmentUriByDocumentIdAndAttachmentId(data)
    
    override fun saveDocumentIdToSaveList(data: IncomeDataModel) = ds.saveDocumentIdToSaveListForOfflineUsage(data)
    
    override fun saveDocumentAttachmentUri(data: IncomeDataModel) = ds.saveDocumentAttachmentUriByDocumentId(data)
    
    override fun getDownloadedAttachmentsCount(): OutcomeDataModel = ds.loadDownloadedAttachmentsCount()
    
    override fun subscribeOnPushNotifications(listener: Listener, data: SubscribeOnPushNotificationsIDM) {
        // Offline, the listener gets onFailure with an empty message instead of silence, unlike
        // the online-only calls that lack an else branch.
        if (connectionManager.isInternetAvailable()) ws.subscribeOnPushNotifications(listener, data) else listener.onFailure("")
    }
    
    override fun unsubscribeFromPushNotifications(listener: Listener, data: UnsubscribeFromPushNotificationIDM) {
        if (connectionManager.isInternetAvailable()) ws.unsubscribeFromPushNotifications(listener, data) else listener.onFailure("")
    }
    
    override fun logIn(listener: Listener, data: LogInIDM) {
        if (connectionManager.isInternetAvailable()) ws.logIn(listener, data) else listener.onFailure("")
    }
    
    override fun isLoggedIn(listener: Listener) {
        if (connectionManager.isInternetAvailable()) ws.isLoggedIn(listener)
    }
    
    override fun updateSettings(listener: Listener, data: UpdateSettingsIDM) {
        if (connectionManager.isInternetAvailable()) ws.updateSettings(listener, data) else listener.onFailure("")
    }
    
    override fun logOut(listener: Listener) {
        if (connectionManager.isInternetAvailable()) ws.logOut(listener)
    }
    
    override fun setLanguage(listener: Listener, data: SetLanguageIDM) {
        if (connectionManager.isInternetAvailable()) ws.setLanguage(listener, data)
    }
    
    override fun uploadAvatar(listener: Listener, data: UploadAvatarIDM) {
        if (connectionManager.isInternetAvailable()) ws.uploadAvatar(listener, data) else listener.onFailure("")
    }
    
    override fun resetPassword(listener: Listener, data: ResetPasswordIDM) {
        if (connectionManager.isInternetAvailable()) ws.resetPassword(listener, data)
    }
    
    override fun myPosition(listener: Listener, data: MyPositionIDM) {
        if (connectionManager.isInternetAvailable()) ws.myPosition(listener, data) else listener.onFailure("")
    }
    
    override fun saveUser(data: SaveUserIDM) = ds.saveUser(data)
    
    /**
     * Unlike the other database calls, the user record is delivered through the listener rather
     * than returned.
     */
    override fun loadUser(listener: Listener) {
        ds.loadUser(listener)
    }
    
    override fun updateUserData(data: UpdateUserDataIDM) = ds.updateUserData(data)
    
    /**
     * Online, the list comes asynchronously from the web service; offline, the database copy is
     * loaded at once and passed to onSuccess on the calling thread before this method returns. The
     * two list methods below follow the same pattern.
     */
    override fun getAllDocumentList(listener: Listener) {
        if (connectionManager.isInternetAvailable()) ws.downloadAllDocumentList(listener) else listener.onSuccess(ds.loadAllDocumentList())
    }
    
    override fun getNeedAuditDocumentList(listener: Listener) {
        if (connectionManager.isInternetAvailable()) ws.downloadNeedAuditDocumentList(listener) else listener.onSuccess(ds.loadNeedAuditDocumentList())
    }
    
    override fun getNeedActionDocumentList(listener: Listener) {
        if (connectionManager.isInternetAvailable()) ws.downloadNeedActionDocumentList(listener) else listener.onSuccess(ds.loadNeedActionDocumentList())
    }
    
    override fun forgotPassword(listener: Listener) {
        if (connectionManager.isInternetAvailable()) ws.forgotPassword(listener)
    }
    
    override fun checkHash(listener: Listener, data: CheckHashIDM) {
        if (connectionManager.isInternetAvailable()) ws.checkHash(listener, data)
    }
    
    override fun addMobileToken(listener: Listener) {
        if (connectionManager.isInternetAvailable()) ws.addMobileToken(listener)
    }
    
    override fun authByToken(listener: Listener) {
        if (connectionManager.isInternetAvailable()) ws.authByToken(listener)
    }
    
    /**
     * data must be a GetDocumentDetailsByIdIDM, otherwise the cast throws ClassCastException; only
     * its id is kept and rewrapped in the web or database model for the chosen path.
     */
    override fun getDocumentDetailsById(listener: Listener, data: IncomeDataModel) {
        if (connectionManager.isInternetAvailable()) {
            ws.downloadDocumentDetailsById(listener, DownloadDocumentDetailsByIdIDM((data as GetDocumentDetailsByIdIDM).id))
        } else listener.onSuccess(ds.loadDocumentDetailsByDocumentId(LoadDocumentDetailsByDocumentIdIDM((data as GetDocumentDetailsByIdIDM).id)))
    }
    
    /**
     * Nothing reaches the caller: the listener given to the web service ignores success, error and
     * failure, and offline the method does nothing at all.
     */
    override fun downloadAndSaveAllDocumentsDetailsListByDocumentId(data: IncomeDataModel) {
        if (connectionManager.isInternetAvailable()) {
            ws.downloadAllDocumentsDetailsListByDocumentId(object : Listener {
                override fun onSuccess(outcomeData: OutcomeDataModel) {
                
                }
                
                override fun onError(error: ApiError) {
                
                }
                
                override fun onFailure(message: String) {
                
                }
            }, data)
        }
    }
    
    /**
     * These save and load methods hand models to the database service unchanged and run without
     * any connectivity check.
     */
    override fun saveNeedActionDocumentList(data: IncomeDataModel) = ds.saveNeedActionDocumentList(data)
    
    override fun saveAllDocumentList(data: IncomeDataModel) = ds.saveAllDocumentList(data)
    
    override fun saveNeedAuditDocumentList(data: IncomeDataModel) = ds.saveNeedAuditDocumentList(data)
    
    override fun saveDocumentIdListToSaveList(data: IncomeDataModel) = ds.saveDocumentIdListToSaveListForOfflineUsage(data)
    
    override fun saveDocumentDetailsByDocumentId(data: IncomeDataModel) = ds.saveDocumentDetailsByDocumentId(data)
    
    override fun saveAllDocumentsDetailsList(data: IncomeDataModel) = ds.saveAllDocumentsDetailsList(data)
    
    override fun loadAllDocumentList(): OutcomeDataModel = ds.loadAllDocumentList()
    
    override fun loadNeedAuditDocumentList(): OutcomeDataModel = ds.loadNeedAuditDocumentList()
    
    override fun loadNeedActionDocumentList(): OutcomeDataModel = ds.loadNeedActionDocumentList()
    
    override fun loadDocumentIdListSavedForOfflineUsage(): OutcomeDataModel = ds.loadDocumentIdListSavedForOfflineUsage()
    
    override fun loadAllDocumentsDetailsList(): OutcomeDataModel = ds.loadAllDocumentsDetailsList()
    
    override fun loadSavedDocumentDetailsList(): OutcomeDataModel = ds.loadDocumentDetailsListSavedForOfflineUsage()
    
    override fun loadDocumentDetailsByDocumentId(data: IncomeDataModel): OutcomeDataModel = ds.loadDocumentDetailsByDocumentId(data)
    
    /**
     * Loads the whole saved-id list on each call and checks membership; with saved ids
     * ["d1","d2"], "d2" gives true and "d3" false. The cast requires the database to return a
     * LoadDocumentIdListSavedForOfflineUsageODM.
     */
    override fun isDocumentNeedToBeSaved(id: String?): Boolean {
        return (ds.loadDocumentIdListSavedForOfflineUsage() as LoadDocumentIdListSavedForOfflineUsageODM).list.contains(id)
    }
    
    override fun loadAllSavedAttachmentUriList(): OutcomeDataModel = ds.loadAllSavedAttachmentUriList()
    
    /**
     * Also called by the deletion receiver registered in init, once per map entry.
     */
    override fun deleteDocumentAttachment(data: IncomeDataModel) = ds.deleteAttachmentByDocumentId(data)
    
    override fun deleteDocumentIdFromSaveList(data: IncomeDataModel) = ds.deleteDocumentIdFromSaveList(data)
    
    override fun deleteAllAttachments() = ds.deleteAllAttachments()
    
    override fun deleteAllDocumentIdFromSaveList() = ds.deleteAllDocumentIdFromSaveList()
    
    override fun deleteAllAttachmentsUriList() = ds.deleteAllAttachmentsUriList()
    
    /**
     * Callers of network methods get one of three outcomes: onSuccess with a data model, onError
     * with an ApiError, or onFailure with a message. Repository itself uses onSuccess for cached
     * offline data and onFailure("") for some calls made offline.
     */
    interface Listener {
        fun onSuccess(outcomeData: OutcomeDataModel)
        
        fun onError(error: ApiError)
        
        fun onFailure(message: String)
    }
    
}
