/*
 * Checks the typed login and password and, when both are non-empty, sends them to the repository
 * as a LogInIDM. The asynchronous result goes through the private presenterListener, which either
 * navigates to the app screen or re-enables the view's button and shows the reason. view and
 * navigator are nullable fields set from outside. The validation toasts and the success navigation
 * use !!, so they need both to be attached, while the denial paths check view for null first.
 */
package com.norvarix.library.presentation.login.auth

import com.norvarix.library.Global
import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.income.web.LogInIDM
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.library.data.repo.model.outcome.web.LogInODM
import com.norvarix.librarysdk.data.api.model.response.ApiError

class AuthPresenter : IAuthContract.Presenter {

    /**
     * Throws at construction if Global.repo returns null.
     */
    override var repo: RepositoryInterface = Global.repo!!
    override var view: IAuthContract.View? = null
    override var navigator: IAuthContract.Navigator? = null

    override fun onLogInBtnClicked(login: String, password: String) {
        if (login.isEmpty()) {
            view!!.showToast("Please, enter the login.")
            return
        }

        if (password.isEmpty()) {
            view!!.showToast("Please, enter the password.")
            return
        }

        if (password.isEmpty() && login.isEmpty()) {
            view!!.showToast("The fields are empty.")
            return
        }

        // Reached only when both earlier checks pass; the repository answers later through one of
        // the three callbacks.
        if (password.isNotEmpty() && login.isNotEmpty()) {
            repo.logIn( object: Repository.Listener {
                override fun onSuccess(outcomeData: OutcomeDataModel) {
                    // The login answer's token is what fingerprint login registers and sends.
                    User.instance.fingerprintAuthToken = (outcomeData as LogInODM).token ?: ""
                    presenterListener.accessGranted()
                }
                // Server-reported errors and request failures both end in the same denial path,
                // which differs only in where the message comes from.
                override fun onError(error: ApiError) {
                    presenterListener.accessDenied(error.message)
                }
                override fun onFailure(message: String) {
                    presenterListener.accessDenied(message)
                }
            }, LogInIDM(login, password))
        }
    }

    /**
     * On forgot-password success the message is shown and the reset-password screen opens; on
     * failure only the message is shown.
     */
    interface IAuthPresenterListener {
        fun accessGranted()
        fun accessDenied(why: String)
        fun onForgotPasswordExecuted(message: String)
        fun onForgotPasswordFailed(message: String)
    }

    private val presenterListener: IAuthPresenterListener = object : IAuthPresenterListener {
        override fun accessGranted() {
            navigator!!.navigateToAppScreen(false)
        }

        // The view may be null by the time the response arrives, so the UI is touched only when it
        // is attached.
        override fun accessDenied(why: String) {
            if (view != null) {
                view!!.activateLogInBtn()
                view!!.showToast(why)
            }
        }

        override fun onForgotPasswordExecuted(message: String) {
            if (view != null) view!!.showToast(message)
            navigator!!.navigateToResetPasswordScreen(false)
        }

        override fun onForgotPasswordFailed(message: String) {
            if (view != null) view!!.showToast(message)
        }
    }
}
