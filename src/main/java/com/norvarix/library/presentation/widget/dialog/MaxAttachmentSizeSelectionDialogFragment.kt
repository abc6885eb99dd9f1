/*
 * A dialog that asks for a maximum attachment size in megabytes and passes the entered text to a
 * listener on save. attachListener must be called before save is pressed, because listener is
 * lateinit and is read only in the save handler. A text watcher switches the save button's
 * activated state as the field fills or empties and appends a unit suffix. The save handler shows
 * an alert line for empty or "0" input; otherwise it hides the alert, hands over the text and
 * dismisses. onStart sets full width.
 */
package com.norvarix.library.presentation.widget.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.norvarix.library.R

class MaxAttachmentSizeSelectionDialogFragment : DialogFragment() {

    private lateinit var listener: MaxAttachmentSizeSelectionDialogFragmentListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.dialog_fragment_max_attachment_size_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Keeps the soft keyboard open, so the size field can be typed into at once.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    fun attachListener(listener: MaxAttachmentSizeSelectionDialogFragmentListener){
        this.listener = listener
    }

    private fun initView() {

        requireView().findViewById<EditText>(R.id.ed_mb).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The save button's activated state follows whether the field has any text.
                if (s.isNotEmpty()) {
                    activateSaveBtn()
                    s.append(" mb")
                }
                else deactivateSaveBtn()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            val edMb = requireView().findViewById<EditText>(R.id.ed_mb)
            val tvAlert = requireView().findViewById<TextView>(R.id.tv_alert)

            // Checked in order: empty text gives the empty alert, and exactly "0" gives the zero
            // alert. Only the exact string "0" is caught, so "00" reaches the listener.
            if (edMb.text.isEmpty()) {
                tvAlert.visibility = View.VISIBLE
                tvAlert.text = "field must not be empty"

            } else if (edMb.text.toString() == "0") {
                tvAlert.visibility = View.VISIBLE
                tvAlert.text = "max size can't be 0 mb"
            }
            else {
                // Hides any alert left over from an earlier invalid press before the value is
                // reported.
                tvAlert.visibility = View.GONE

                // The listener gets the field's raw text, suffix included, not a parsed number.
                listener.onSavePressed(edMb.text.toString())

                dismiss()
            }
        }

        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }



    }

    private fun deactivateSaveBtn() {
        // isActivated changes only the activated drawable state, not isEnabled, so the button
        // still takes clicks and the save handler's own checks still apply.
        requireView().findViewById<Button>(R.id.btn_save).isActivated = false
    }

    private fun activateSaveBtn() {
        requireView().findViewById<Button>(R.id.btn_save).isActivated = true
    }


    override fun onStart() {
        // The window layout is set on every start, so the full width holds each time the dialog is
        // shown.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    interface MaxAttachmentSizeSelectionDialogFragmentListener {
        fun onSavePressed(size: String)
    }

}
