package com.norvarix.library.presentation.widget.dialog

import com.norvarix.library.R

/**
 * Asks before a document and its attachments are saved on the device for offline use.
 */
class SaveDocumentDetailDialogFragment : ConfirmDialogFragment(R.layout.dialog_fragment_save_document_detail, R.id.btn_save) {

    private lateinit var listener: SaveDocumentDetailDialogFragmentListener

    fun attachListener(listener: SaveDocumentDetailDialogFragmentListener) {
        this.listener = listener
    }

    override fun onConfirmed() {
        listener.onSaveBtnPressed()
    }

    interface SaveDocumentDetailDialogFragmentListener {
        fun onSaveBtnPressed()
    }
}
