/*
 * Declares the three roles for the document detail screen: the View the presenter updates, the
 * Presenter that receives the screen's user actions, and the Navigator used to leave the screen.
 */
package com.norvarix.library.presentation.document

import com.norvarix.library.data.api.model.content.Comment
import com.norvarix.library.data.api.model.content.LibraryFile
import com.norvarix.library.data.api.model.content.LibraryObject

import java.util.ArrayList

import com.norvarix.library.presentation.common.MvpContract

interface IDocumentDetailContract {

    interface View: MvpContract.View<Navigator> {

        /**
         * isDocumentSaved carries the repository's offline flag for this document.
         */
        fun configureView(libraryObject: LibraryObject, isDocumentSaved: Boolean)
        /**
         * Called with a fresh list after each comment is posted.
         */
        fun refreshCommentList(commentList: ArrayList<Comment>)

        /**
         * The presenter deactivates on tap, hides on success and enables again on error.
         */
        fun deactivateAcceptBtn()
        fun hideAcceptBtn()
        fun activateAcceptBtn()
        fun showAcceptBtn()

        /**
         * Audit buttons follow the same deactivate, hide and activate cycle as the accept buttons.
         */
        fun deactivateAuditBtn()
        fun hideAuditBtn()
        fun activateAuditBtn()
        fun showAuditBtn()

        fun documentWasDeletedFromOfflineUsage()
        fun documentWasSavedForOfflineUsage()

        fun configureSaveBtn(isNeedToSave: Boolean)

        /**
         * The list overload receives every attachment, or an empty list when the document has
         * none.
         */
        fun prepareDownload(files: ArrayList<LibraryFile>)
        fun prepareDownload(file: LibraryFile)
        fun showDownloadNotification(isOneFileNeedToDownload: Boolean)
        /**
         * True only when exactly one file was deleted.
         */
        fun showDeleteNotification(isOneFileNeedToDelete: Boolean)
        /**
         * type is the MIME type the presenter derived from the file extension.
         */
        fun openStoredFile(uri:String, type: String)
    }

    interface Presenter: MvpContract.Presenter<View, Navigator> {

        /**
         * Must be set before any presenter method; the audit and comment requests also parse it as
         * an integer.
         */
        var documentId: String
        fun getDocumentDetails()

        fun saveAttachmentsForOfflineUsage()
        fun downloadPermissionGranted()

        fun onAddCommentBtnPressed(comment: String)
        fun onAcceptReadingBtnPressed()
        fun onAuditBtnPressed(accept: Boolean, notes: String)
        fun onSaveDocumentBtnPressed()
        fun onDeleteDocumentBtnPressed()
        fun onAttachmentClicked(file: LibraryFile)
    }

    interface Navigator: MvpContract.Navigator {
        /**
         * The presenter passes true after a successful accept or audit.
         */
        fun returnToDocumentListScreen(isFromBackStack:Boolean)
    }
}
