package com.norvarix.library.presentation.widget.dialog

import com.norvarix.library.R

/**
 * Asks before the attachments of every document are downloaded for offline use.
 */
class DownloadAllAttachmentsDialogFragment : ConfirmDialogFragment(R.layout.dialog_fragment_download_all_attachments, R.id.btn_download) {

    private lateinit var listener: Listener

    fun attachListener(listener: Listener) {
        this.listener = listener
    }

    override fun onConfirmed() {
        listener.onDownloadBtnPressed()
    }

    interface Listener {
        fun onDownloadBtnPressed()
    }
}
