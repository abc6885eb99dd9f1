/*
 * Completes a fingerprint login: after a successful scan, it asks the repository to authenticate
 * by token, then opens the app screen or shows the error as a toast.
 */
package com.norvarix.library.presentation.login

import com.norvarix.library.Global
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.librarysdk.data.api.model.response.ApiError

class LoginPresenter : ILoginContract.Presenter {

    override var view: ILoginContract.View? = null
    override var navigator: ILoginContract.Navigator? = null
    /**
     * Read with !! when the presenter is built, so construction throws if Global.repo is still
     * null.
     */
    override var repo: RepositoryInterface = Global.repo!!

    private val listener = object : ILoginPresenterListener {
        override fun onFingerprintAuthLoginSuccess(message: String) {
            // Safe calls drop the result if the navigator or view was detached before the request
            // ended; the success message is unused.
            navigator?.navigateToAppScreen(false)
        }

        override fun onFingerprintAuthLoginFailure(message: String) {
            view?.showToast(message)
        }
    }

    override fun fingerprintScanSuccess() {
        repo.authByToken(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                listener.onFingerprintAuthLoginSuccess(outcomeData.message)
            }

            override fun onError(error: ApiError) {
                listener.onFingerprintAuthLoginFailure(error.message)
            }

            override fun onFailure(message: String) {
                listener.onFingerprintAuthLoginFailure(message)
            }

        })
    }

    interface ILoginPresenterListener {
        fun onFingerprintAuthLoginSuccess(message: String)
        fun onFingerprintAuthLoginFailure(message: String)
    }
}
