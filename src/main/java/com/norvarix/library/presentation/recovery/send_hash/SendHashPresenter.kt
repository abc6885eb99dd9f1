/*
 * Sends the recovery code for a login through the shared repository and turns the outcome into
 * navigation or a toast. onSendCodeBtnClicked calls repo.forgotPassword, and its success callback
 * goes to the private listener, which navigates to hash validation. API errors and failures both
 * show their message as a toast.
 */
package com.norvarix.library.presentation.recovery.send_hash

import com.norvarix.library.Global
import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.library.data.repo.model.outcome.web.ForgotPasswordODM
import com.norvarix.librarysdk.data.api.model.response.ApiError

class SendHashPresenter : ISendHashContract.Presenter {
    override var view: ISendHashContract.View? = null
    override var navigator: ISendHashContract.Navigator? = null
    /**
     * Global.repo must be set before the presenter is constructed, because !! throws
     * NullPointerException otherwise.
     */
    override var repo: RepositoryInterface = Global.repo!!
    private val listener: ISendHashPresenterListener = object : ISendHashPresenterListener {
        override fun onSendHashSuccess(message: String) {
            // If the navigator or view has been detached by the time the response arrives, the
            // result is silently dropped.
            if (navigator != null) navigator!!.navigateToValidateHashScreen(false)
        }

        override fun onSendHashFailure(message: String) {
            if (view != null) view!!.showToast(message)
        }
    }

    override fun attachView(view: ISendHashContract.View) {
        // Delegates to the default implementation in MvpContract.Presenter, as do the other attach
        // and detach overrides.
        super.attachView(view)
    }

    override fun attachNavigator(navigator: ISendHashContract.Navigator) {
        super.attachNavigator(navigator)
    }

    override fun detachView() {
        super.detachView()
    }

    override fun detachNavigator() {
        super.detachNavigator()
    }

    override fun onSendCodeBtnClicked(login: String) {
        // WebService.forgotPassword sends the login held by the User singleton.
        User.instance.login = login
        repo.forgotPassword(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                // The cast assumes that forgotPassword reports a ForgotPasswordODM; any other
                // outcome type throws ClassCastException.
                val odm = outcomeData as ForgotPasswordODM
                listener.onSendHashSuccess(odm.message)
            }

            override fun onError(error: ApiError) {
                listener.onSendHashFailure(error.message)
            }

            override fun onFailure(message: String) {
                listener.onSendHashFailure(message)
            }
        })
    }

    interface ISendHashPresenterListener {
        fun onSendHashSuccess(message: String)
        fun onSendHashFailure(message: String)
    }
}
