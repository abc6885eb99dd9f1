/*
 * Runs the login screen: a login field, a password field and a login button that is enabled only
 * while both fields hold non-blank text, and whose taps hand the typed text to the presenter. In
 * onViewCreated it fetches the presenter from PresenterManager by key, attaches itself and the
 * activity-cast navigator, tells the login activity the screen opened, and then wires the widgets.
 * attachLoginActivityListener must run before onViewCreated, because the listener is read there.
 * The view is detached from the presenter in onDestroyView, and the presenter is stored back under
 * the same key in onDetach.
 */
package com.norvarix.library.presentation.login.auth

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import com.norvarix.library.R
import com.norvarix.library.presentation.common.BaseFragment
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.login.LoginActivity
import com.norvarix.library.presentation.util.PresenterManager
import com.google.android.material.textfield.TextInputEditText

@Layout(id = R.layout.fragment_auth)
class AuthFragment : BaseFragment(), IAuthContract.View {

    /**
     * Set only through attachLoginActivityListener; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginActivityListener: LoginActivity.ILoginActivityListener

    override fun attachLoginActivityListener(listener: LoginActivity.ILoginActivityListener) {
        this.loginActivityListener = listener
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Looked up by key, so a presenter saved in onDetach under the same key is reused
        // instead of rebuilt.
        presenter = PresenterManager.getInstance().getPresenter(AuthPresenter::class.java, key)

        // Both attachments happen before initView, so any button tap already reaches a presenter
        // that has a view and a navigator.
        presenter.attachView(this)
        presenter.attachNavigator(navigator)

        loginActivityListener.onAuthOpened()

        initView()
    }

    private fun initView() {
        // The button is deactivated last, because both fields are about to be cleared.
        activateLogInBtn()
        deactivateLogInBtn()

        // The login watcher is attached before the clearing, so setText("") fires it; it sees
        // blank fields and keeps the button deactivated.
        requireView().findViewById<TextInputEditText>(R.id.tied_login).addTextChangedListener(onTextChangeListener)
        requireView().findViewById<TextInputEditText>(R.id.tied_login).setText("")
        requireView().findViewById<TextInputEditText>(R.id.tied_password).setText("")
        requireView().findViewById<TextInputEditText>(R.id.tied_password).addTextChangedListener(onTextChangeListener)

        requireView().findViewById<Button>(R.id.btn_login).setOnClickListener {
            // Disabling on tap blocks repeat requests while one is pending; the presenter
            // re-enables the button through activateLogInBtn when access is denied.
            deactivateLogInBtn()
            presenter.onLogInBtnClicked(
                requireView().findViewById<TextInputEditText>(R.id.tied_login).text.toString(),
                requireView().findViewById<TextInputEditText>(R.id.tied_password).text.toString()
            )
        }

        // false is passed as isFromBackStack.
        requireView().findViewById<Button>(R.id.btn_reset_password).setOnClickListener { navigator.navigateToResetPasswordScreen(false) }
    }

    override fun onDestroyView() {
        // onViewCreated attaches the new view again.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onDetach() {
        // Stored under the same key that onViewCreated reads, so a recreated fragment gets this
        // presenter back.
        PresenterManager.getInstance().savePresenter(presenter, key)
        super.onDetach()
    }

    /**
     * Called by the text watcher and by the presenter after a denied login.
     */
    override fun activateLogInBtn() {
        requireView().findViewById<Button>(R.id.btn_login).isClickable = true
        requireView().findViewById<Button>(R.id.btn_login).setTextColor(resources.getColor(R.color.colorWhite))
        requireView().findViewById<Button>(R.id.btn_login).background = resources.getDrawable(R.drawable.bg_round_positive_btn)
    }

    private fun deactivateLogInBtn() {
        requireView().findViewById<Button>(R.id.btn_login).isClickable = false
        requireView().findViewById<Button>(R.id.btn_login).setTextColor(resources.getColor(R.color.colorGray))
        requireView().findViewById<Button>(R.id.btn_login).background = resources.getDrawable(R.drawable.bg_round_negative_btn)
    }

    /**
     * Assigned in onViewCreated; any use before that throws.
     */
    lateinit var presenter: IAuthContract.Presenter

    /**
     * Re-cast on every access; the host activity must implement IAuthContract.Navigator, otherwise
     * the cast throws.
     */
    override val navigator: IAuthContract.Navigator get() {
        return activity as IAuthContract.Navigator
    }

    private val onTextChangeListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Shared by both fields, so it checks both each time; for example, login "a" with password
        // " " is blank and keeps the button off.
        override fun afterTextChanged(s: Editable) {
            if (requireView().findViewById<TextInputEditText>(R.id.tied_login).text.isNullOrBlank() || requireView().findViewById<TextInputEditText>(R.id.tied_password).text.isNullOrBlank()) {
                deactivateLogInBtn()
            } else {
                activateLogInBtn()
            }
        }
    }
}
