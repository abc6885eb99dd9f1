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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fileNames = arguments?.getStringArrayList(FILE_NAMES_KEY) ?: arrayListOf()
        view.findViewById<TextView>(R.id.tv_files).text = fileNames.joinToString("\n")
    }

    fun attachListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Must be called before show. Only the file names are kept, in the arguments, so they are
     * still listed after the dialog is recreated. A file shows as name.extension; one without a
     * name is left out.
     */
    fun provideFiles(files: List<LibraryFile>) {
        val fileNames = ArrayList<String>()
        for (file in files) {
            val name = file.name ?: continue
            fileNames.add(if (file.extension.isNullOrEmpty()) name else "$name.${file.extension}")
        }
        arguments = Bundle().apply { putStringArrayList(FILE_NAMES_KEY, fileNames) }
    }

    override fun onConfirmed() {
        listener.onContinueBtnPressed()
    }

    interface Listener {
        fun onContinueBtnPressed()
    }

    companion object {
        private const val FILE_NAMES_KEY = "FILE_NAMES"
    }

}
