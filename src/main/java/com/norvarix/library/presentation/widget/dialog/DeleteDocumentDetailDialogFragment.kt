package com.norvarix.library.presentation.widget.dialog

import com.norvarix.library.R

/**
 * Asks before a document saved for offline use and its downloaded attachments are deleted.
 */
class DeleteDocumentDetailDialogFragment : ConfirmDialogFragment(R.layout.dialog_fragment_delete_document_detail, R.id.btn_delete) {

    private lateinit var listener: DeleteDocumentDetailDialogFragmentListener

    fun attachListener(listener: DeleteDocumentDetailDialogFragmentListener) {
        this.listener = listener
    }

    override fun onConfirmed() {
        listener.onDeleteBtnPressed()
    }

    interface DeleteDocumentDetailDialogFragmentListener {
        fun onDeleteBtnPressed()
    }
}
