/*
 * Shows the new-password form of the recovery flow and forwards the submit to a presenter that
 * outlives view recreation. On view creation it fetches the presenter from PresenterManager by
 * key, attaches itself and the host activity as navigator, then wires the listeners. The presenter
 * is detached when the view is destroyed and saved under the same key on detach, so a later
 * instance can reuse it. The host activity must implement both the recovery view and the reset
 * navigator interfaces, since both are reached by casting activity.
 */
package com.norvarix.library.presentation.recovery.reset

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import com.norvarix.library.R
import com.norvarix.library.presentation.common.BaseFragment
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.recovery.IRecoveryContract
import com.norvarix.library.presentation.util.PresenterManager
import com.google.android.material.textfield.TextInputEditText

@Layout(id = R.layout.fragment_reset_password)
class ResetPasswordFragment : BaseFragment(), IResetPasswordContract.View {

    /**
     * Assigned in onViewCreated; onDestroyView and onDetach use it and rely on the view having
     * been created first.
     */
    lateinit var presenter: IResetPasswordContract.Presenter

    // Enables the apply button only while both password fields match and are not empty
    private val onNewPasswordTextChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Both fields share this watcher, so whichever field changed, the two texts are
            // compared; s is the edited field, and because the texts must be equal, a non-empty s
            // means both fields are non-empty.
            if (view!!.findViewById<TextInputEditText>(R.id.tied_new_password).text.toString() == view!!.findViewById<TextInputEditText>(R.id.tied_new_password_confirm).text.toString()
                    && !s.isNullOrEmpty())
                activateApplyNewPasswordBtn()
            else deactivateApplyNewPasswordBtn()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = PresenterManager.getInstance().getPresenter(ResetPasswordPresenter::class.java, key)
        presenter.attachView(this)
        presenter.attachNavigator(navigator)

        initView()
    }

    private fun initView() {
        view!!.findViewById<TextInputEditText>(R.id.tied_new_password).addTextChangedListener(onNewPasswordTextChangeListener)
        view!!.findViewById<TextInputEditText>(R.id.tied_new_password_confirm).addTextChangedListener(onNewPasswordTextChangeListener)

        view!!.findViewById<Button>(R.id.btn_apply_password).setOnClickListener {
            // The hash comes from the host activity, and the confirm field is sent as the new
            // password, which the watcher requires to equal the first field before it enables the
            // button.
            presenter.onResetPasswordBtnPressed((activity as IRecoveryContract.View).hash, view!!.findViewById<TextInputEditText>(R.id.tied_new_password_confirm).text.toString())
        }
    }

    override fun onDestroyView() {
        // onViewCreated attaches the new view and the activity again.
        presenter.detachView()
        presenter.detachNavigator()
        super.onDestroyView()
    }

    override fun onDetach() {
        PresenterManager.getInstance().savePresenter(presenter, key)
        super.onDetach()
    }

    override val navigator: IResetPasswordContract.Navigator
        get() = activity as IResetPasswordContract.Navigator

    private fun activateApplyNewPasswordBtn() {
        view!!.findViewById<Button>(R.id.btn_apply_password).isClickable = true
        view!!.findViewById<Button>(R.id.btn_apply_password).setTextColor(resources.getColor(R.color.colorWhite))
        view!!.findViewById<Button>(R.id.btn_apply_password).background = resources.getDrawable(R.drawable.bg_round_positive_btn)
    }

    private fun deactivateApplyNewPasswordBtn() {
        view!!.findViewById<Button>(R.id.btn_apply_password).isClickable = false
        view!!.findViewById<Button>(R.id.btn_apply_password).setTextColor(resources.getColor(R.color.colorGray))
        view!!.findViewById<Button>(R.id.btn_apply_password).background = resources.getDrawable(R.drawable.bg_round_negative_btn)
    }
}
