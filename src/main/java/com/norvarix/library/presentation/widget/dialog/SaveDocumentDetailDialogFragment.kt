package com.norvarix.library.presentation.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.norvarix.library.R

/**
 * Asks before a document and its attachments are saved on the device for offline use.
 */
class SaveDocumentDetailDialogFragment : DialogFragment() {

    /**
     * Set through attachListener before the dialog is shown. After the dialog is recreated the
     * listener is gone, and the button then only closes the dialog.
     */
    private lateinit var listener: SaveDocumentDetailDialogFragmentListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.dialog_fragment_save_document_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun attachListener(listener: SaveDocumentDetailDialogFragmentListener) {
        this.listener = listener
    }

    private fun initView() {

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            if (::listener.isInitialized) listener.onSaveBtnPressed()
            dismiss()
        }

        // Cancel only closes the dialog; the listener is not told.
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    interface SaveDocumentDetailDialogFragmentListener {
        fun onSaveBtnPressed()
    }

}
