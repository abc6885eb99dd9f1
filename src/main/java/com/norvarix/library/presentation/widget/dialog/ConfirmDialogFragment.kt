package com.norvarix.library.presentation.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.norvarix.library.R

/**
 * A dialog that asks before an action: its layout holds the question, btn_cancel, which only
 * closes the dialog, and the action's button, which calls onConfirmed and closes it.
 */
abstract class ConfirmDialogFragment(private val layoutId: Int, private val confirmBtnId: Int) : DialogFragment() {

    /** Runs the action: tells the listener set through attachListener before the dialog is shown. */
    abstract fun onConfirmed()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(confirmBtnId).setOnClickListener {
            onConfirmed()
            dismiss()
        }
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }
}
