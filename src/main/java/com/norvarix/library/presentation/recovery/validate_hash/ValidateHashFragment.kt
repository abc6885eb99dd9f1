/*
 * Shows a field for the recovery hash and a validate button, and passes the entered hash to a
 * presenter. onViewCreated gets the presenter from PresenterManager by class and the fragment's
 * key, attaches this fragment as view and the activity as navigator, and then wires the widgets.
 * onDetach hands the presenter back under the same key. A watcher ties the button's clickable
 * state and styling to whether the field is empty. A validated hash is written onto the host
 * activity so the new-password step can use it.
 */
package com.norvarix.library.presentation.recovery.validate_hash

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import com.norvarix.library.R
import com.norvarix.library.presentation.common.BaseFragment
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.recovery.IRecoveryContract
import com.norvarix.library.presentation.util.PresenterManager
import com.google.android.material.textfield.TextInputEditText

@Layout(id = R.layout.fragment_validate_hash)
class ValidateHashFragment : BaseFragment(), IValidateHashContract.View {
    lateinit var presenter: IValidateHashContract.Presenter

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = PresenterManager.getInstance().getPresenter(ValidateHashPresenter::class.java, key)
        presenter.attachView(this)
        presenter.attachNavigator(navigator)
        initView()
    }

    private fun initView() {
        requireView().findViewById<TextInputEditText>(R.id.tied_hash).addTextChangedListener(onHashTextChangeListener)
        // The field is read at click time, so the hash sent is whatever the field holds when the
        // button is tapped.
        requireView().findViewById<Button>(R.id.btn_validate_hash).setOnClickListener { presenter.onValidateHashBtnPressed(requireView().findViewById<TextInputEditText>(R.id.tied_hash).text.toString()) }
        // Disabled after setOnClickListener (which makes it clickable); the watcher enables it
        // once the hash field has text.
        deactivateValidateHashBtn()
    }

    private fun activateValidateHashBtn() {
        requireView().findViewById<Button>(R.id.btn_validate_hash).isClickable = true
        requireView().findViewById<Button>(R.id.btn_validate_hash).setTextColor(resources.getColor(R.color.colorWhite))
        requireView().findViewById<Button>(R.id.btn_validate_hash).background = resources.getDrawable(R.drawable.bg_round_positive_btn)
    }

    private fun deactivateValidateHashBtn() {
        requireView().findViewById<Button>(R.id.btn_validate_hash).isClickable = false
        requireView().findViewById<Button>(R.id.btn_validate_hash).setTextColor(resources.getColor(R.color.colorGray))
        requireView().findViewById<Button>(R.id.btn_validate_hash).background = resources.getDrawable(R.drawable.bg_round_negative_btn)
    }

    /**
     * The host activity must implement both IRecoveryContract.View and
     * IValidateHashContract.Navigator; otherwise casting it to either throws ClassCastException.
     */
    override fun saveHashForNewPassword(hash: String) {
        (activity as IRecoveryContract.View).hash = hash
    }

    override val navigator: IValidateHashContract.Navigator
        get() {
            return activity as IValidateHashContract.Navigator
        }

    private val onHashTextChangeListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // Example: a field holding "ab" enables the button, and clearing it to "" disables it.
            if (s.toString().length > 0) activateValidateHashBtn()
            else deactivateValidateHashBtn()
        }
    }

    override fun onDetach() {
        PresenterManager.getInstance().savePresenter(presenter, key)
        super.onDetach()
    }
}
