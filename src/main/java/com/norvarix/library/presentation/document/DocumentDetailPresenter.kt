/*
 * Drives the document detail screen by loading one document by documentId from the repository,
 * caching it in libraryObject and pushing it to the view. Web actions (load, accept reading,
 * audit, comment) go through Repository.Listener callbacks; onSuccess updates the view or
 * navigates, and onError and onFailure show a toast. Offline save or delete, attachment removal
 * and attachment URI lookup are called directly and their results are used at once. documentId
 * must be set and getDocumentDetails must have succeeded before any action that reads
 * libraryObject.
 */
package com.norvarix.library.presentation.document

import com.norvarix.library.Global
import com.norvarix.library.data.api.model.content.LibraryFile
import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.income.db.DeleteDocumentAttachmentIDM
import com.norvarix.library.data.repo.model.income.db.LoadAttachmentUriByDocumentIdAndAttachmentIdIDM
import com.norvarix.library.data.repo.model.income.db.SaveDocumentIdToSaveListForOfflineUsageIDM
import com.norvarix.library.data.repo.model.income.repo.GetDocumentDetailsByIdIDM
import com.norvarix.library.data.repo.model.income.web.AcceptDocumentAuditIDM
import com.norvarix.library.data.repo.model.income.web.AcceptDocumentReadingIDM
import com.norvarix.library.data.repo.model.income.web.LeaveDocumentCommentIDM
import com.norvarix.library.data.repo.model.outcome.db.DeleteDocumentIdFromSaveListIDM
import com.norvarix.library.data.repo.model.outcome.db.LoadAttachmentUriByDocumentIdAndAttachmentIdODM
import com.norvarix.library.data.repo.model.outcome.repo.GetDocumentDetailsByIdODM
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.librarysdk.data.api.model.response.ApiError

class DocumentDetailPresenter :IDocumentDetailContract.Presenter {
    override var view : IDocumentDetailContract.View? = null
    override var navigator : IDocumentDetailContract.Navigator? = null
    /**
     * Read once when the presenter is built; the !! throws if Global.repo is still null at that
     * point.
     */
    override var repo: RepositoryInterface = Global.repo!!

    /**
     * Set only by a successful details load; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var libraryObject: LibraryObject
    /**
     * Set by the screen before any call; each request model is built from it.
     */
    override lateinit var documentId: String

    //document view lifecycle#########################################################
    override fun attachNavigator(navigator: IDocumentDetailContract.Navigator) {
        super.attachNavigator(navigator)
    }

    override fun attachView(view: IDocumentDetailContract.View) {
        super.attachView(view)
    }

    override fun detachNavigator() {
        super.detachNavigator()
    }

    override fun detachView() {
        super.detachView()
    }

    /**
     * Reloads the whole document after a comment is posted and passes only its comment list to the
     * view; the cached libraryObject is replaced as well.
     */
    private fun getDocumentComments(){
        repo.getDocumentDetailsById(object : Repository.Listener {
                override fun onSuccess(outcomeData: OutcomeDataModel) {
                    view?.showToast("Document was commented")
                    libraryObject = (outcomeData as GetDocumentDetailsByIdODM).data!!
                    view?.refreshCommentList(libraryObject.comments!!)
                }
                override fun onError(error: ApiError) {
                    view?.showToast(error.message)
                }
                override fun onFailure(message: String) {
                    view?.showToast(message)
                }
            }, GetDocumentDetailsByIdIDM(documentId))
    }

    /**
     * Initial load: on success, caches the document and configures the view with it plus the
     * repository's saved-for-offline flag for the same id.
     */
    override fun getDocumentDetails() {
        repo.getDocumentDetailsById(object : Repository.Listener {
                override fun onSuccess(outcomeData: OutcomeDataModel) {
                    libraryObject = (outcomeData as GetDocumentDetailsByIdODM).data!!
                    view?.configureView(libraryObject, repo.isDocumentNeedToBeSaved(documentId))
                }
                override fun onError(error: ApiError) {
                    view?.showToast(error.message)
                }
                override fun onFailure(message: String) {
                    view?.showToast(message)
                }
            }, GetDocumentDetailsByIdIDM(documentId))
    }

    override fun onAcceptReadingBtnPressed() {
        // Disabled before the request so repeated taps cannot send it twice; failure paths enable it
        // again.
        view?.deactivateAcceptBtn()
        repo.acceptDocumentReading(object : Repository.Listener {
                override fun onSuccess(outcomeData: OutcomeDataModel) {
                    // Refreshes the cached document after acceptance, then the view hides the
                    // button and the navigator returns to the list with isFromBackStack set to
                    // true.
                    getDocumentDetails()
                    view?.showToast("Document was accepted")
                    view?.hideAcceptBtn()
                    navigator?.returnToDocumentListScreen(true)
                }
                override fun onError(error: ApiError) {
                    view?.showToast(error.message)
                    view?.activateAcceptBtn()
                }
                override fun onFailure(message: String) {
                    view?.showToast(message)
                    view?.activateAcceptBtn()
                }
            }, AcceptDocumentReadingIDM(documentId))
    }

    override fun onAuditBtnPressed(accept:Boolean, notes:String) {
        // Same tap guard as accept reading; only error paths enable the button again.
        view?.deactivateAuditBtn()
        // The request sends documentId through toInt(), so the id must be a decimal integer string
        // here, or the call throws before reaching the repository.
        repo.acceptDocumentAudit(object : Repository.Listener {
                override fun onSuccess(outcomeData: OutcomeDataModel) {
                    view?.showToast("Document was audited")
                    view?.hideAuditBtn()
                    navigator?.returnToDocumentListScreen(true)
                }
                override fun onError(error: ApiError) {
                    view?.showToast(error.message)
                    view?.activateAuditBtn()
                }
                override fun onFailure(message: String) {
                    view?.showToast(message)
                    view?.activateAuditBtn()
                }
            }, AcceptDocumentAuditIDM(documentId.toInt(), notes, accept))
    }

    /**
     * No button is disabled here, so repeated taps send repeated comments; the list refreshes only
     * after each success.
     */
    override fun onAddCommentBtnPressed(comment: String) {
        repo.leaveDocumentComment(object : Repository.Listener {
                override fun onSuccess(outcomeData: OutcomeDataModel) {
                    view?.showToast("Document was commented")
                    getDocumentComments()
                }
                override fun onError(error: ApiError) {
                    view?.showToast(error.message)
                }
                override fun onFailure(message: String) {
                    view?.showToast(message)
                }
            }, LeaveDocumentCommentIDM(documentId.toInt(), comment))
    }

    /**
     * Records the id in the offline save list, asks the view to download every attachment, then
     * tells the view the save is done, all without waiting for downloads.
     */
    override fun onSaveDocumentBtnPressed() {
        repo.saveDocumentIdToSaveList(SaveDocumentIdToSaveListForOfflineUsageIDM(documentId))
        saveAttachmentsForOfflineUsage()
        view?.documentWasSavedForOfflineUsage()
    }

    /**
     * Deletes each cached attachment, tells the view whether exactly one file was removed, then
     * drops the id from the offline list.
     */
    override fun onDeleteDocumentBtnPressed() {
        libraryObject.files?.forEach{
            repo.deleteDocumentAttachment(DeleteDocumentAttachmentIDM(documentId, it.id.toString()))
        }
        // True only for exactly one file; zero files, several files or a null list give false.
        view?.showDeleteNotification(libraryObject.files?.size == 1)
        repo.deleteDocumentIdFromSaveList(DeleteDocumentIdFromSaveListIDM(documentId))
        view?.documentWasDeletedFromOfflineUsage()
    }

    override fun saveAttachmentsForOfflineUsage() {
        view?.prepareDownload(libraryObject.files ?: arrayListOf())
    }

    /**
     * Repeats saveAttachmentsForOfflineUsage, so a download held back for permission can start
     * again with the same file list.
     */
    override fun downloadPermissionGranted(){
        view?.prepareDownload(libraryObject.files ?: arrayListOf())
    }

    override fun onAttachmentClicked(file: LibraryFile) {
        // The attachment URI comes from a direct repository lookup, and the result is cast to the
        // lookup's output model.
        val uri = (repo.loadDocumentAttachmentUriById(LoadAttachmentUriByDocumentIdAndAttachmentIdIDM(documentId, file.id.toString())) as LoadAttachmentUriByDocumentIdAndAttachmentIdODM).uri
        // Maps the extension to a MIME type by exact string match; any unlisted extension is
        // treated as an image, for example "png" gives "image/png" and "PDF" gives "image/PDF".
        val type = when (file.extension) {
            "pdf" -> "application/pdf"
            "doc", "dot" -> "application/msword"
            "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            "dotx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.template"
            else -> "image/" + file.extension
        }
        view?.openStoredFile(uri, type)
    }
}
