/*
 * A dialog that collects audit notes and a yes/no choice on whether the document must be accepted,
 * then reports both to a listener. provideListener must be called before the audit button is
 * pressed, because listener is lateinit and is read only in that click handler. The radio group
 * listener keeps isDocumentNeedToAccept in step with the choice, starting from false. The audit
 * button refuses empty notes with a toast; otherwise it reports and dismisses. onStart widens the
 * window to full width.
 */
package com.norvarix.library.presentation.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.RadioGroup
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.norvarix.library.R
import com.google.android.material.textfield.TextInputEditText

class AuditDocumentDialogFragment : DialogFragment() {

    private var documentId: Int = 0
    private var isDocumentNeedToAccept: Boolean = false
    private lateinit var listener: IAuditDocumentDialogFragmentListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.dialog_fragment_document_audit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Keeps the soft keyboard open, so the notes field can be typed into as soon as the dialog
        // appears.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    fun provideListener(listener: IAuditDocumentDialogFragmentListener) {
        this.listener = listener
    }

    private fun initView() {

        requireView().findViewById<RadioGroup>(R.id.rg_accept_reading).setOnCheckedChangeListener(
            isDocumentNeedToAcceptListener)

        requireView().findViewById<Button>(R.id.btn_audit).setOnClickListener {

            // Only exactly empty text is refused; notes made only of spaces, such as "  ", pass on
            // to the listener.
            if (requireView().findViewById<TextInputEditText>(R.id.et_notes).text.toString() == "") {

                Toast.makeText(context, "To audit document You need to left notes", Toast.LENGTH_LONG).show()
            }
            else {
                listener.onAuditBtnPressed( requireView().findViewById<TextInputEditText>(R.id.et_notes).text.toString() , isDocumentNeedToAccept)
                dismiss()
            }
        }

        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }



    }

    /**
     * Any checked id other than rb_yes, including -1 when the group is cleared, sets the flag to
     * false.
     */
    private val isDocumentNeedToAcceptListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        isDocumentNeedToAccept = checkedId == R.id.rb_yes

    }

    override fun onStart() {
        // The window layout is set on every start, so the full-width size also applies when the
        // dialog is shown again.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }


    interface IAuditDocumentDialogFragmentListener {
        fun onAuditBtnPressed(notes: String, isDocumentNeedToAccept: Boolean)
        fun onCancelBtnPressed()
    }

}
