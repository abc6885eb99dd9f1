/*
 * Fetches the need-action document list from the repository, sorts it by document type name,
 * compares it with the previously stored copy, stores the new list and pushes the result to the
 * view. The view is first set up through onViewWasCreated with the set of document ids saved for
 * offline use. Each later fetch reports back through a repository listener: success gives a list
 * or empty state, an API error a toast, and a failure a persistent snackbar.
 */
package com.norvarix.library.presentation.list.action

import com.norvarix.library.Global
import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.income.db.SaveNeedActionDocumentListIDM
import com.norvarix.library.data.repo.model.outcome.db.LoadDocumentIdListSavedForOfflineUsageODM
import com.norvarix.library.data.repo.model.outcome.db.LoadNeedActionDocumentListODM
import com.norvarix.library.data.repo.model.outcome.repo.GetNeedActionDocumentListODM
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.android.material.snackbar.BaseTransientBottomBar

class NeedActionPresenter : NeedActionContract.Presenter {
    override var view: NeedActionContract.View? = null
    override var navigator: NeedActionContract.Navigator? = null
    override var repo: RepositoryInterface = Global.repo!!

    override fun onViewWasCreated() {
        // The repository returns a general outcome model, so it is cast to the expected subtype;
        // any other type would throw ClassCastException.
        val savedDocumentIdSet = (repo.loadDocumentIdListSavedForOfflineUsage() as LoadDocumentIdListSavedForOfflineUsageODM).list
        view?.configureView(savedDocumentIdSet)
    }

    override fun getNeedActionDocumentList() {
        repo.getNeedActionDocumentList(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                val uploadedList = (outcomeData as GetNeedActionDocumentListODM).list.also {
                    // Sorting is done in place before the list is compared and saved, so the
                    // stored copy keeps this order; types named B and A become A, B.
                    if (it.size > 1)
                        it.sortBy { i -> i.libraryDocumentType.name }
                }
                // The stored list must be read before the new one is saved below, or the
                // comparison would set the fresh list against itself.
                val loadedList = (repo.loadNeedActionDocumentList() as LoadNeedActionDocumentListODM).list
                getDocumentDetailsListNeedToReupload(uploadedList, loadedList)
                repo.saveNeedActionDocumentList(SaveNeedActionDocumentListIDM(uploadedList))
                // Only a non-empty result hides the snackbar; an empty one switches the view to
                // its placeholder through the no-argument listLoaded.
                if (uploadedList.size == 0) view?.listLoaded()
                else {
                    val savedDocumentIdSet = (repo.loadDocumentIdListSavedForOfflineUsage() as LoadDocumentIdListSavedForOfflineUsageODM).list
                    view?.listLoaded(uploadedList, savedDocumentIdSet)

                    // All ok
                    view?.hideSnackbar()
                }

            }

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

    /**
     * A document is collected when the stored list has no equal entry, or when the stored entry
     * with the same id has a different last_edit; ids come back as strings, so ids 5 and 7 give
     * "5" and "7".
     */
    private fun getDocumentDetailsListNeedToReupload(uploadedDocumentList: ArrayList<Document>, loadedDocumentList: ArrayList<Document>): ArrayList<String> {
        val documentIdListNeedToReupload: ArrayList<String> = arrayListOf()
        val documentListNeedToReupload: ArrayList<Document> = arrayListOf()

        uploadedDocumentList.forEach {
            if (!loadedDocumentList.contains(it)) { //new document
                documentListNeedToReupload.add(it)
            } else {
                val loadedDoc = loadedDocumentList.firstOrNull { i -> i.id == it.id }!!
                if (loadedDoc.last_edit != it.last_edit) { //document which was re-edit
                    documentListNeedToReupload.add(it)
                }
            }
        }

        documentListNeedToReupload.forEach { documentIdListNeedToReupload.add(it.id.toString()) }

        return documentIdListNeedToReupload
    }
}
