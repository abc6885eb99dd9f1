package com.norvarix.library.presentation.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.norvarix.library.R
import com.norvarix.library.data.api.model.content.LibraryFile

/**
 * Lists the attachments left out of a download by the attachment size limit and asks whether to
 * go on with the rest.
 */
class FileDownloadSizeExceptionDialogFragment : DialogFragment() {

    /**
     * Set through attachListener before the dialog is shown. After the dialog is recreated the
     * listener is gone, and Continue then only closes the dialog.
     */
    private lateinit var listener: Listener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.dialog_fragment_file_download_size_exception, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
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

    private fun initView() {

        val fileNames = arguments?.getStringArrayList(FILE_NAMES_KEY) ?: arrayListOf()
        requireView().findViewById<TextView>(R.id.tv_files).text = fileNames.joinToString("\n")

        requireView().findViewById<Button>(R.id.btn_continue).setOnClickListener {
            if (::listener.isInitialized) listener.onContinueBtnPressed()
            dismiss()
        }

        // Cancel only closes the dialog; nothing is downloaded.
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    interface Listener {
        fun onContinueBtnPressed()
    }

    companion object {
        private const val FILE_NAMES_KEY = "FILE_NAMES"
    }

}
