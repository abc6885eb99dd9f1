/*
 * Loads the need-audit documents from the repository and drives the view with the result. A
 * successful fetch sorts the list by document type name, compares it with the stored copy, saves
 * it, then shows either the empty placeholder or the list together with the ids saved for offline
 * use. An API error stops the spinner and shows a toast; a failure stops it and shows the message
 * in the message bar. View and navigator are nullable, so results arriving while no view is
 * attached go nowhere.
 */
package com.norvarix.library.presentation.list.audit

import com.norvarix.library.Global
import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.income.db.SaveNeedAuditDocumentListIDM
import com.norvarix.library.data.repo.model.outcome.db.LoadDocumentIdListSavedForOfflineUsageODM
import com.norvarix.library.data.repo.model.outcome.db.LoadNeedAuditDocumentListODM
import com.norvarix.library.data.repo.model.outcome.repo.GetNeedAuditDocumentListODM
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.android.material.snackbar.Snackbar

class NeedAuditPresenter : NeedAuditContract.Presenter {

    override var navigator: NeedAuditContract.Navigator? = null
    override var view: NeedAuditContract.View? = null
    /**
     * Global.repo must be non-null when the presenter is constructed.
     */
    override var repo: RepositoryInterface = Global.repo!!

    override fun getNeedAuditDocumentList() {
        repo.getNeedAuditDocumentList(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                // Casts the result; any other OutcomeDataModel type here throws
                // ClassCastException.
                outcomeData as GetNeedAuditDocumentListODM
                val list = outcomeData.list

                // Sorts in place by libraryDocumentType name; sortBy is stable, so documents of
                // the same type keep their fetched order, and this order is both saved and shown.
                if (list.size > 1) {
                    list.sortBy { selector(it) }
                }

                // Must be read before saveNeedAuditDocumentList below replaces the stored list.
                val loadedList: ArrayList<Document> = (repo.loadNeedAuditDocumentList() as LoadNeedAuditDocumentListODM).list
                getDocumentDetailsListNeedToReupload(list, loadedList)
                repo.saveNeedAuditDocumentList(SaveNeedAuditDocumentListIDM(list))

                // The empty branch skips loading offline ids and does not call hideSnackbar.
                if (list.size == 0) {
                    view?.listLoaded()
                } else {
                    val documentIdListSavedForOfflineUsage: HashSet<String> = (repo.loadDocumentIdListSavedForOfflineUsage() as LoadDocumentIdListSavedForOfflineUsageODM).list
                    view?.listLoaded(list, documentIdListSavedForOfflineUsage)
                    view?.hideSnackbar()
                }
            }

            override fun onError(error: ApiError) {
                view?.stopRefresh()
                view?.showToast(error.message)
            }

            override fun onFailure(message: String) {
                view?.stopRefresh()
                // The message stays until a later non-empty load calls hideSnackbar.
                view?.showSnackbar(message, Snackbar.LENGTH_INDEFINITE)
            }
        })
    }

    /**
     * Runs from the fragment's onViewCreated, so the adapter gets its offline ids before any list
     * arrives.
     */
    override fun onViewWasCreated() {
        val documentIdListSavedForOfflineUsage: HashSet<String> = (repo.loadDocumentIdListSavedForOfflineUsage() as LoadDocumentIdListSavedForOfflineUsageODM).list
        view?.configureView(documentIdListSavedForOfflineUsage)
    }

    /**
     * Collects ids of fetched documents that are missing from the stored list or whose last_edit
     * differs from the stored entry with the same id. Example: stored A(edit 1), fetched A(edit 2)
     * and B gives ids of A and B.
     */
    private fun getDocumentDetailsListNeedToReupload(
        uploadedDocumentList: ArrayList<Document>,
        loadedDocumentList: ArrayList<Document>
    ): ArrayList<String> {
        val documentListNeedToReupload = ArrayList<Document>()

        for (doc in uploadedDocumentList) {
            if (!loadedDocumentList.contains(doc)) {
                documentListNeedToReupload.add(doc)
            } else {
                // Looks the stored entry up by id after contains matched it by equals; the !!
                // throws if no stored entry shares that id.
                val loadedDoc = loadedDocumentList.firstOrNull { it.id == doc.id }!!
                if (loadedDoc.last_edit != doc.last_edit) {
                    documentListNeedToReupload.add(doc)
                }
            }
        }

        val convertedResult = ArrayList<String>()
        for (doc in documentListNeedToReupload) {
            convertedResult.add(doc.id.toString())
        }
        return convertedResult
    }

    private fun selector(d: Document): String? {
        return d.libraryDocumentType.name
    }


}
