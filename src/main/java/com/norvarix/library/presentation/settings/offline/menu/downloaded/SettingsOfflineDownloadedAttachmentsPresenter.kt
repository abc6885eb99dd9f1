/*
 * Supplies the downloaded-attachments screen with data and clears offline storage on request. The
 * first load builds the list from saved attachment URI records, looking up document details for
 * each record. A swipe instead reloads from the repository's list of documents saved for offline
 * use. Every result goes back to the view through refreshList.
 */
package com.norvarix.library.presentation.settings.offline.menu.downloaded

import com.norvarix.library.Global
import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.income.db.LoadDocumentDetailsByDocumentIdIDM
import com.norvarix.library.data.repo.model.outcome.db.LoadAllSavedAttachmentUriListODM
import com.norvarix.library.data.repo.model.outcome.db.LoadDocumentDetailsByDocumentIdODM
import com.norvarix.library.data.repo.model.outcome.db.LoadDocumentDetailsListSavedForOfflineUsageODM

class SettingsOfflineDownloadedAttachmentsPresenter :
    SettingsOfflineDownloadedAttachmentsContract.Presenter {
    override var repo: RepositoryInterface = Global.repo!!
    override var navigator: SettingsOfflineDownloadedAttachmentsContract.Navigator? = null
    override var view: SettingsOfflineDownloadedAttachmentsContract.View? = null

    override fun attachNavigator(navigator: SettingsOfflineDownloadedAttachmentsContract.Navigator) {
        super.attachNavigator(navigator)
    }

    override fun attachView(view: SettingsOfflineDownloadedAttachmentsContract.View) {
        super.attachView(view)
    }

    override fun detachNavigator() {
        super.detachNavigator()
    }

    override fun detachView() {
        super.detachView()
    }

    override fun onRefreshSwiped() {
        val list =
            repo.loadSavedDocumentDetailsList() as LoadDocumentDetailsListSavedForOfflineUsageODM

        view?.refreshList(list.list)

        view?.stopRefresh()
    }

    override fun onViewCreated() {
        // Each URI record yields one detail lookup by its documentId, so the list holds one entry
        // per record. The !! throws if a lookup returns no data.
        val docUris =
            Global.repo?.loadAllSavedAttachmentUriList() as LoadAllSavedAttachmentUriListODM

        val outcomeList = ArrayList<LibraryObject>()

        docUris.list.forEach {
            outcomeList.add(
                (repo.loadDocumentDetailsByDocumentId(
                    LoadDocumentDetailsByDocumentIdIDM(it.documentId)
                ) as LoadDocumentDetailsByDocumentIdODM)
                    .data!!
            )
        }

        view?.refreshList(outcomeList)
    }

    override fun onDeleteAllDownloadedDocumentsPressed() {
        view?.showDeleteAllAttachmentsDialogFragment()
    }

    /**
     * Clears the attachment files, then the saved document ids, then the attachment URI list, all
     * through the repository.
     */
    override fun onDeleteBtnPressed() {
        repo.deleteAllAttachments()
        repo.deleteAllDocumentIdFromSaveList()
        repo.deleteAllAttachmentsUriList()
    }
}
