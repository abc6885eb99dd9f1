/*
 * Presents the list of all documents by fetching it through the repository and comparing it with
 * the copy already stored. New or edited documents are found, and the repository is asked to
 * download and save their details. The presenter then waits for the
 * "ON_LIBRARY_OBJECT_LIST_DOWNLOADED" broadcast, saves the objects it carries and announces the
 * saved list under a second action. State shared across calls is the repository, the attached
 * view, the receiver injected through provideReceiver and at most one pending download receiver.
 * provideReceiver must run before a fetch succeeds, and detachView drops any receiver still
 * waiting.
 */
package com.norvarix.library.presentation.list.all

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.norvarix.library.Global
import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.income.db.LoadDocumentDetailsByDocumentIdIDM
import com.norvarix.library.data.repo.model.income.db.SaveAllDocumentListIDM
import com.norvarix.library.data.repo.model.income.db.SaveDocumentDetailsByDocumentIdIDM
import com.norvarix.library.data.repo.model.outcome.db.LoadAllDocumentListODM
import com.norvarix.library.data.repo.model.outcome.db.LoadDocumentDetailsByDocumentIdODM
import com.norvarix.library.data.repo.model.outcome.db.LoadDocumentIdListSavedForOfflineUsageODM
import com.norvarix.library.data.repo.model.outcome.repo.DownloadAndSaveAllDocumentsDetailsListByDocumentIdIDM
import com.norvarix.library.data.repo.model.outcome.repo.GetAllDocumentListODM
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.library.presentation.util.broadcast_receiver.OnLibraryObjectListDownloadedAndSavedReceiver
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AllDocumentsPresenter : AllDocumentContract.Presenter{
    override var navigator: AllDocumentContract.Navigator? = null
    override var view: AllDocumentContract.View? = null


    /**
     * Read once when the presenter is constructed, so Global.repo must already be set or the !!
     * throws.
     */
    override var repo: RepositoryInterface = Global.repo!!
    override fun getAllDocumentList() {
        repo.getAllDocumentList(object : Repository.Listener {

            override fun onSuccess(outcomeData: OutcomeDataModel) {
                val allDocumentListUploaded = (outcomeData as GetAllDocumentListODM).list
                // Kotlin's sortBy is stable, so documents are grouped by type name and keep their
                // received order within a type.
                allDocumentListUploaded.sortBy { it.libraryDocumentType.name }

                // The previously stored list is read here, before saveAllDocumentList overwrites
                // it further down, so the comparison sees the old last_edit values.
                val allDocumentListLoaded =
                    ((repo.loadAllDocumentList() as LoadAllDocumentListODM)).list
                allDocumentListLoaded.sortBy { it.libraryDocumentType.name }

                val documentIdListSavedForOfflineUsage =
                    ((repo.loadDocumentIdListSavedForOfflineUsage() as LoadDocumentIdListSavedForOfflineUsageODM)).list

                // Stored details for every previously stored document. Documents whose details
                // load as null are skipped, so this list can be shorter than
                // allDocumentListLoaded.
                val previouslySavedDocumentList = arrayListOf<LibraryObject>()
                allDocumentListLoaded.forEach { document ->
                    val libraryObject =
                        (repo.loadDocumentDetailsByDocumentId(
                            LoadDocumentDetailsByDocumentIdIDM(document.id!!.toString())
                        ) as LoadDocumentDetailsByDocumentIdODM).data
                    libraryObject?.let { previouslySavedDocumentList.add(it) }
                }

                val listOfDocumentsWithChangedDate =
                    getChangedDocumentIdList(allDocumentListUploaded, allDocumentListLoaded)

                // Both calls use the lateinit receiver set by provideReceiver, which throws if
                // that method has not been called yet. The receiver gets the offline ids and the
                // old details before the download is requested.
                onDocumentDetailsListDownloadedReceiver.provideDocumentIdListSavedForOfflineUsage(
                    documentIdListSavedForOfflineUsage
                )
                onDocumentDetailsListDownloadedReceiver.providePreviouslySavedDocumentsDetailsList(
                    previouslySavedDocumentList
                )

                // Only the ids returned by getChangedDocumentIdList are downloaded. Unchanged
                // documents keep their stored details.
                repo.downloadAndSaveAllDocumentsDetailsListByDocumentId(
                    DownloadAndSaveAllDocumentsDetailsListByDocumentIdIDM(
                        listOfDocumentsWithChangedDate
                    )
                )


                // One receiver waits for the download at a time: the one of an earlier fetch is released
                onDocumentListDownloadedReceiver?.let { view?.unregisterReceiver(it) }
                view?.registerReceiver(object: BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {

                        // The JSON string is kept as received so the same text can be forwarded
                        // unchanged in the second broadcast.
                        val libraryObjectsJson = intent?.getStringExtra("LIBRARY_OBJECTS_LIST") ?: ""
                        val listOfObjectsToSave = getLibraryObjectList(libraryObjectsJson)

                        // Each object is stored under its document id. A null id makes the !!
                        // throw inside onReceive.
                        listOfObjectsToSave.forEach { libraryObject ->
                            repo.saveDocumentDetailsByDocumentId(
                                SaveDocumentDetailsByDocumentIdIDM(
                                    libraryObject.document.id!!.toString(),
                                    libraryObject
                                )
                            )
                        }
                        // Rebroadcasting only after every object is saved means listeners of the
                        // saved action never see ids whose details are not yet in storage.
                        context!!.sendBroadcast(
                            Intent("ON_LIBRARY_OBJECT_LIST_DOWNLOADED_AND_SAVED").apply {
                                putExtra("LIBRARY_OBJECTS_LIST", libraryObjectsJson)
                            }
                        )

                        // Unregistering itself makes this receiver handle a single download
                        // broadcast. Clearing the field keeps detachView from unregistering it a
                        // second time.
                        view?.unregisterReceiver(this)
                        onDocumentListDownloadedReceiver = null
                    }

                }.also { onDocumentListDownloadedReceiver = it }, IntentFilter("ON_LIBRARY_OBJECT_LIST_DOWNLOADED"))

                // The fetched list becomes the new stored list that the next fetch will compare
                // against.
                repo.saveAllDocumentList(SaveAllDocumentListIDM(allDocumentListUploaded))
                // An empty result calls the no-argument listLoaded, and the snackbar is left as it
                // is.
                if (allDocumentListUploaded.isEmpty())
                    view?.listLoaded()
                else {
                    view?.listLoaded(allDocumentListUploaded, documentIdListSavedForOfflineUsage)
                    view?.hideSnackbar()
                }
            }

            // An API error is shown briefly as a toast, while a failure stays on screen in an
            // indefinite snackbar until something hides it.
            override fun onError(error: ApiError) {
                view?.stopRefresh()
                view?.showToast(error.message)
            }

            override fun onFailure(message: String) {
                view?.stopRefresh()
                view?.showSnackbar(message, BaseTransientBottomBar.LENGTH_INDEFINITE)
            }
        })
    }

    private fun getLibraryObjectList(json: String): ArrayList<LibraryObject> {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds LibraryObject elements rather than generic maps.
        val type = object : TypeToken<ArrayList<LibraryObject>>() {}.type
        return Gson().fromJson<Any>(json, type) as ArrayList<LibraryObject>
    }


    /**
     * Set only through provideReceiver, which casts to
     * OnLibraryObjectListDownloadedAndSavedReceiver and throws for any other receiver type.
     */
    private lateinit var onDocumentDetailsListDownloadedReceiver : OnLibraryObjectListDownloadedAndSavedReceiver

    /**
     * Non-null only while a fetch is waiting for its download broadcast.
     */
    private var onDocumentListDownloadedReceiver: BroadcastReceiver? = null

    // The waiting receiver is released with the view it was registered through
    override fun detachView() {
        onDocumentListDownloadedReceiver?.let { view?.unregisterReceiver(it) }
        onDocumentListDownloadedReceiver = null
        super.detachView()
    }


    override fun provideReceiver(receiver: BroadcastReceiver) {
        onDocumentDetailsListDownloadedReceiver = receiver as OnLibraryObjectListDownloadedAndSavedReceiver
    }


    /**
     * Configures the view from stored data only, with no network call, so the offline markers
     * appear before any fetch.
     */
    override fun onViewWasCreated() {
        val documentIdListSavedForOfflineUsage =
            ((repo.loadDocumentIdListSavedForOfflineUsage() as LoadDocumentIdListSavedForOfflineUsageODM)).list
        view?.configureView(documentIdListSavedForOfflineUsage)
    }

    // Ids of uploaded documents that are new locally or whose last_edit differs from the stored copy
    private fun getChangedDocumentIdList(uploadedDocumentList : ArrayList<Document>, loadedDocumentList : ArrayList<Document>) : ArrayList<String> {
        // contains relies on Document equality. When a match is found, the !! assumes a stored
        // document with the same id exists. Example: uploaded ids 1 and 2, with only 1 stored and
        // its last_edit unchanged, gives ["2"].
        val listOfDocs = uploadedDocumentList.filter {
            if (!loadedDocumentList.contains(it))
                true
            else{
                loadedDocumentList.find { doc -> doc.id == it.id }!!.last_edit != it.last_edit
            }
        }

        // Ids are turned into strings with toString, so a null id becomes the text "null".
        val listOfDocumentsIdsWithChangedDate = ArrayList<String>().apply {
            listOfDocs.forEach {
                add(it.id.toString())
            }
        }
        return listOfDocumentsIdsWithChangedDate
    }

}
