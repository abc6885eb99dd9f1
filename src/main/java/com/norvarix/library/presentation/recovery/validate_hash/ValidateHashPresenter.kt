/*
 * Checks an entered recovery hash with the repository and, on success, stores it through the view
 * and navigates to the new-password screen. The success path ignores the returned outcome data and
 * uses the hash captured from the button press. API errors and failures both end as a toast of
 * their message.
 */
package com.norvarix.library.presentation.recovery.validate_hash

import com.norvarix.library.Global
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.income.web.CheckHashIDM
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.librarysdk.data.api.model.response.ApiError

class ValidateHashPresenter : IValidateHashContract.Presenter {
    override var view: IValidateHashContract.View? = null
    override var navigator: IValidateHashContract.Navigator? = null
    /**
     * Global.repo must already be set when the presenter is built, or !! throws
     * NullPointerException.
     */
    override var repo: RepositoryInterface = Global.repo!!
    private val listener: ValidateHashPresenterListener = object : ValidateHashPresenterListener {
        override fun onValidateHashSuccess(hash: String) {
            // The hash is saved before navigating so that it is already on the activity when the
            // next screen opens; a detached view or navigator skips its own step.
            if (view != null) view!!.saveHashForNewPassword(hash)
            if (navigator != null) navigator!!.navigateToCreateNewPasswordScreen(false)
        }

        override fun onValidateHashFailure(message: String) {
            if (view != null) view!!.showToast(message)
        }
    }

    override fun attachView(view: IValidateHashContract.View) {
        super.attachView(view)
    }

    override fun attachNavigator(navigator: IValidateHashContract.Navigator) {
        super.attachNavigator(navigator)
    }

    override fun detachView() {
        super.detachView()
    }

    override fun detachNavigator() {
        super.detachNavigator()
    }

    override fun onValidateHashBtnPressed(hash: String) {
        // The listener comes first and the request model wrapping the hash comes second.
        repo.checkHash(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                listener.onValidateHashSuccess(hash)
            }

            override fun onError(error: ApiError) {
                listener.onValidateHashFailure(error.message)
            }

            override fun onFailure(message: String) {
                listener.onValidateHashFailure(message)
            }
        }, CheckHashIDM(hash))
    }

    interface ValidateHashPresenterListener {
        fun onValidateHashSuccess(hash: String)
        fun onValidateHashFailure(message: String)
    }
}
