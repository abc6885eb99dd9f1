/*
 * Handles the license screen's two actions: logging out through the shared repository and opening
 * the web site. Repository callbacks are routed through the replaceable listener field. It
 * navigates to login on success and shows a toast with the error text on either kind of failure.
 */
package com.norvarix.library.presentation.license

import com.norvarix.library.Global
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.librarysdk.data.api.model.response.ApiError

class LicenseScreenPresenter : ILicenseScreenContract.Presenter {
    override var view: ILicenseScreenContract.View? = null
    override var navigator: ILicenseScreenContract.Navigator? = null
    /**
     * Global.repo must be set before this presenter is built, or construction throws.
     */
    override var repo: RepositoryInterface = Global.repo!!

    override fun onLogOutBtnPressed() {
        repo.logOut(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                listener.onLogOutSuccess()
            }

            override fun onError(error: ApiError) {
                listener.onLogOutFailure(error.message)
            }

            override fun onFailure(message: String) {
                listener.onLogOutFailure(message)
            }
        })
    }

    override fun onGoToWebSiteBtnPressed() {
        navigator?.navigateToNorvarixWebSite()
    }

    interface Listener {
        fun onLogOutSuccess()
        fun onLogOutFailure(text: String)
    }

    /**
     * Calls use ?. on view and navigator, so a result arriving while neither is attached is
     * dropped.
     */
    var listener = object : Listener {
        override fun onLogOutSuccess() {
            navigator?.navigateToLoginScreen()
        }

        override fun onLogOutFailure(text: String) {
            view?.showToast(text)
        }
    }
}
