package com.norvarix.library.presentation.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.norvarix.library.R
import com.norvarix.library.data.api.model.content.LibraryFile

/**
 * Lists the attachments left out of a download by the attachment size limit and asks whether to
 * go on with the rest.
 */
class FileDownloadSizeExceptionDialogFragment :
    ConfirmDialogFragment(R.layout.dialog_fragment_file_download_size_exception, R.id.btn_continue) {

    private lateinit var listener: Listener
    private var files: List<LibraryFile> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_files).text =
            files.joinToString("\n") { "${it.name}.${it.extension}" }
    }

    fun attachListener(listener: Listener) {
        this.listener = listener
    }

    /** Must be called before show. */
    fun provideFiles(files: List<LibraryFile>) {
        this.files = files
    }

    override fun onConfirmed() {
        listener.onContinueBtnPressed()
    }

    interface Listener {
        fun onContinueBtnPressed()
    }

}
