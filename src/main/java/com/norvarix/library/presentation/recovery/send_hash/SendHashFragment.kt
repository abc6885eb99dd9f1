/*
 * Shows a login field and a send-code button for password recovery, and forwards the entered login
 * to a presenter. In onViewCreated it gets the presenter from PresenterManager by class and the
 * fragment's key, attaches itself as view and the host activity as navigator, and then wires the
 * widgets. onDetach passes the presenter back to PresenterManager under the same key. A text
 * watcher on the login field keeps the button's clickable state, text colour and background in
 * step with whether the field holds any text.
 */
package com.norvarix.library.presentation.recovery.send_hash

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import com.norvarix.library.R
import com.norvarix.library.presentation.common.BaseFragment
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.util.PresenterManager
import com.google.android.material.textfield.TextInputEditText

@Layout(id = R.layout.fragment_send_hash)
class SendHashFragment : BaseFragment(), ISendHashContract.View {
    lateinit var presenter: ISendHashContract.Presenter

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = PresenterManager.getInstance().getPresenter(SendHashPresenter::class.java, key)
        presenter.attachView(this)
        // navigator is read through the getter below, so the host activity must implement
        // ISendHashContract.Navigator or the cast throws ClassCastException.
        presenter.attachNavigator(navigator)
        initView()
    }

    private fun initView() {
        requireView().findViewById<TextInputEditText>(R.id.tied_login).addTextChangedListener(onLoginTextChangeListener)
        requireView().findViewById<Button>(R.id.btn_send_code).setOnClickListener { presenter.onSendCodeBtnClicked(requireView().findViewById<TextInputEditText>(R.id.tied_login).text.toString()) }
        // Starts disabled, after setOnClickListener (which makes it clickable); the text watcher
        // enables the button once the login field has text.
        deactivateSendCodeBtn()
    }

    /**
     * Only clickability and styling change here; isEnabled is never touched, so the button just
     * ignores taps while the gray background marks it as inactive.
     */
    private fun deactivateSendCodeBtn() {
        requireView().findViewById<Button>(R.id.btn_send_code).isClickable = false
        requireView().findViewById<Button>(R.id.btn_send_code).setTextColor(resources.getColor(R.color.colorGray))
        requireView().findViewById<Button>(R.id.btn_send_code).background = resources.getDrawable(R.drawable.bg_round_negative_btn)
    }

    private fun activateSendCodeBtn() {
        requireView().findViewById<Button>(R.id.btn_send_code).isClickable = true
        requireView().findViewById<Button>(R.id.btn_send_code).setTextColor(resources.getColor(R.color.colorWhite))
        requireView().findViewById<Button>(R.id.btn_send_code).background = resources.getDrawable(R.drawable.bg_round_positive_btn)
    }

    val onLoginTextChangeListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // Example: typing one character enables the button, and deleting back to an empty
            // field disables it again.
            if (s.toString().length > 0) activateSendCodeBtn()
            else deactivateSendCodeBtn()
        }
    }

    override fun onDetach() {
        PresenterManager.getInstance().savePresenter(presenter, key)
        super.onDetach()
    }

    override val navigator: ISendHashContract.Navigator
        get() {
            return activity as ISendHashContract.Navigator
        }
}
