/*
 * Drives the offline settings menu. It shows how many attachments are downloaded, builds the list
 * of documents to fetch, and, when the user's size limit is on, strips oversized attachments and
 * warns about them before anything reaches the view. Without the limit a download press hands the
 * full list straight to the view. With the limit it stores a filtered list in listToDownload, and
 * the continue and permission callbacks later reuse that stored list.
 */
package com.norvarix.library.presentation.settings.offline.menu

import com.norvarix.library.Global
import com.norvarix.library.data.api.model.content.LibraryFile
import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.income.db.LoadDocumentDetailsByDocumentIdIDM
import com.norvarix.library.data.repo.model.outcome.db.LoadAllDocumentListODM
import com.norvarix.library.data.repo.model.outcome.db.LoadDocumentDetailsByDocumentIdODM
import com.norvarix.library.data.repo.model.outcome.db.LoadDownloadedAttachmentCountODM

class SettingsOfflineMenuPresenter : SettingsOfflineMenuContract.Presenter {
    override var navigator: SettingsOfflineMenuContract.Navigator? = null
    override var view: SettingsOfflineMenuContract.View? = null
    override var repo: RepositoryInterface = Global.repo!!

    /**
     * Filtered list kept between a limited download press and the later continue or permission
     * callbacks. It stays an empty list until createAttachmentListToDownload has run at least
     * once.
     */
    private var listToDownload = ArrayList<LibraryObject>()

    override fun attachNavigator(navigator: SettingsOfflineMenuContract.Navigator) {
        super.attachNavigator(navigator)
    }

    override fun attachView(view: SettingsOfflineMenuContract.View) {
        super.attachView(view)
    }

    override fun detachNavigator() {
        super.detachNavigator()
    }

    override fun detachView() {
        super.detachView()
    }

    override fun onDownloadAllDocumentsPressed() {
        view?.showDownloadAllAttachmentsFragment()
    }

    override fun onViewCreated() {
        // Requires an attached view: view!! and the !! on getDirectorySize throw if the view is
        // missing or returns null. The count comes from the repository, the directory size from
        // the view.
        view!!.setOfflineDocumentsCount(
            (repo.getDownloadedAttachmentsCount() as LoadDownloadedAttachmentCountODM).count.toString(),
            view?.getDirectorySize()!!
        )
    }

    override fun onDownloadBtnPressed() {
        val outcomeList = documentDetailsList()
        //Check for limitation of file size (if download limitation option is enabled)
        if (User.instance.isAttachmentDownloadLimitationSizeEnabled) {
            createAttachmentListToDownload(outcomeList)
        } else {
            view?.prepareToDownload(outcomeList)
        }
    }

    override fun onContinueBtnPressed() {
        view?.prepareToDownload(listToDownload)
    }

    /**
     * Walks each document's files with an explicit iterator so oversized ones can be removed from
     * that document in place. Every document is still added to the approved list, even one whose
     * files were all removed.
     */
    private fun createAttachmentListToDownload(incomeList: ArrayList<LibraryObject>) {
        val listOfApproved = ArrayList<LibraryObject>()
        val listOfExceptions = ArrayList<LibraryFile>()

        incomeList.forEach {
            val approvedAttachments = it.files!!.iterator()

            while (approvedAttachments.hasNext()) {
                val attachment = approvedAttachments.next()

                // size is in bytes, the limit in MB.
                if (attachment.size!! / (1024 * 1024) >
                    User.instance.attachmentDownloadSizeLimit.toInt()
                ) {
                    approvedAttachments.remove()
                    listOfExceptions.add(attachment)
                }
            }

            listOfApproved.add(it)
        }

        exceptionListCreated(listOfApproved, listOfExceptions)
    }

    private fun exceptionListCreated(
        listOfApproved: ArrayList<LibraryObject>,
        listOfExceptions: ArrayList<LibraryFile>
    ) {
        this.listToDownload = listOfApproved

        view?.showFileDownloadSizeExceptionWarning(listOfExceptions)
    }

    /**
     * With the size limit on, the list filtered by the last limited download press is sent;
     * otherwise a fresh list is built from the repository.
     */
    override fun downloadPermissionGranted() {
        view?.download(if (User.instance.isAttachmentDownloadLimitationSizeEnabled) listToDownload else documentDetailsList())
    }

    /**
     * Loads every document id, then fetches each document's details with one repository call per
     * id. The !! on data throws if any id has no details.
     */
    private fun documentDetailsList(): ArrayList<LibraryObject> {
        val loadAllDocumentListODM =
            repo.loadAllDocumentList() as LoadAllDocumentListODM
        val ids = loadAllDocumentListODM.list
        val outcomeList = ArrayList<LibraryObject>()

        ids.forEach {
            outcomeList.add(
                (repo.loadDocumentDetailsByDocumentId(
                    LoadDocumentDetailsByDocumentIdIDM(
                        it.id.toString()
                    )
                ) as LoadDocumentDetailsByDocumentIdODM)
                    .data!!
            )
        }

        return outcomeList
    }
}
