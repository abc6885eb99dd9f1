/*
 * Shows a dialog with a text field and two buttons for writing a comment on a document. The host
 * creates it, calls provideListener and then shows it. onCreateView inflates the layout,
 * onViewCreated wires the buttons and raises the keyboard, and onStart widens the window. A
 * non-empty comment goes to onCommentBtnPressed and closes the dialog, and cancel calls
 * onCancelBtnPressed and closes it.
 */
package com.norvarix.library.presentation.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.norvarix.library.R

class CommentDocumentDialogFragment : DialogFragment() {

    /**
     * Set through provideListener before the dialog is shown.
     */
    private lateinit var listener: ICommentDocumentDialogFragmentListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.dialog_fragment_document_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The keyboard opens at once because the dialog exists to take the comment text.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * Both click handlers read the lateinit listener, so this must be called before either button
     * is tapped, or the tap throws.
     */
    fun provideListener(listener: ICommentDocumentDialogFragmentListener) {
        this.listener = listener
    }

    private fun initView() {

        requireView().findViewById<Button>(R.id.btn_comment).setOnClickListener {

            // The text is not trimmed, so a comment of only spaces passes the check below and is
            // sent.
            val comment = requireView().findViewById<EditText>(R.id.et_comment).text.toString()

            // Only an empty field is refused, as in the audit dialog; the dialog stays open.
            if (comment == "") {

                Toast.makeText(context, "To comment document You need to write a comment", Toast.LENGTH_LONG).show()
            }
            else {
                listener.onCommentBtnPressed(comment)
                dismiss()
            }
        }

        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            listener.onCancelBtnPressed()
            dismiss()
        }
    }

    /**
     * The size is set before super.onStart shows the dialog, so it opens at full width and as tall
     * as its content.
     */
    override fun onStart() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }


    interface ICommentDocumentDialogFragmentListener {
        fun onCommentBtnPressed(comment: String)
        fun onCancelBtnPressed()
    }

}
