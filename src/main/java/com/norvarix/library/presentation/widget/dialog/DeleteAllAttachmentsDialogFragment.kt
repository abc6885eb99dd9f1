/*
 * Supplies this dialog's layout and delete button to the confirm base. A tap on btn_delete reaches
 * the listener given through attachListener, which must be set before that tap.
 */
package com.norvarix.library.presentation.widget.dialog

import com.norvarix.library.R

/**
 * Asks before every downloaded attachment is deleted from the device.
 */
class DeleteAllAttachmentsDialogFragment : ConfirmDialogFragment(R.layout.dialog_fragment_delete_all_attachments, R.id.btn_delete) {

    private lateinit var listener: Listener

    fun attachListener(listener: Listener) {
        this.listener = listener
    }

    override fun onConfirmed() {
        listener.onDeleteBtnPressed()
    }

    interface Listener {
        fun onDeleteBtnPressed()
    }
}
