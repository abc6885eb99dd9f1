/*
 * Sends the password reset request to the repository and turns its outcome into feedback for the
 * user. The repository callbacks route into a private listener: success shows the returned message
 * and navigates to authentication, while API errors and failures only show a message. View and
 * navigator are nullable and checked at each use, so a result that arrives while detached shows
 * nothing and does not navigate.
 */
package com.norvarix.library.presentation.recovery.reset

import com.norvarix.library.Global
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.income.web.ResetPasswordIDM
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.library.data.repo.model.outcome.web.ResetPasswordODM
import com.norvarix.librarysdk.data.api.model.response.ApiError

class ResetPasswordPresenter : IResetPasswordContract.Presenter {

    override fun attachNavigator(navigator: IResetPasswordContract.Navigator) {
        super.attachNavigator(navigator)
    }

    override fun attachView(view: IResetPasswordContract.View) {
        super.attachView(view)
    }

    override fun detachNavigator() {
        super.detachNavigator()
    }

    override fun detachView() {
        super.detachView()
    }

    override var navigator: IResetPasswordContract.Navigator? = null
    override var view: IResetPasswordContract.View? = null
    /**
     * Read from Global when the presenter is created; the !! throws if the global repository is
     * not yet set.
     */
    override var repo: RepositoryInterface = Global.repo!!

    override fun onResetPasswordBtnPressed(hash : String, newPassword : String) {
        repo.resetPassword(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                // A success result is cast to ResetPasswordODM to read its message; a result of
                // another type makes this cast throw ClassCastException.
                presenterListener.onApplyNewPasswordSuccess((outcomeData as ResetPasswordODM).message)
            }

            override fun onError(error: ApiError) {
                presenterListener.onApplyNewPasswordFailure(error.message)
            }

            override fun onFailure(message: String) {
                presenterListener.onApplyNewPasswordFailure(message)
            }

        }, ResetPasswordIDM(hash, newPassword))
    }

    private val presenterListener = object : IResetPasswordPresenterListener {
        override fun onApplyNewPasswordSuccess(message: String) {
            view?.showToast(message)
            navigator?.navigateToAuthScreen(true)
        }

        override fun onApplyNewPasswordFailure(message: String) {
            view?.showToast(message)
        }
    }

    interface IResetPasswordPresenterListener {
        fun onApplyNewPasswordSuccess(message: String)
        fun onApplyNewPasswordFailure(message: String)
    }
}
