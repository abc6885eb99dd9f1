/*
 * Presenter that checks an entered link, normalises it to a full base URL, stores it in the
 * repository and moves to the auth screen.
 */
package com.norvarix.library.presentation.login.link

import com.norvarix.library.Global
import com.norvarix.library.data.repo.RepositoryInterface

class LinkPresenter : ILinkContract.Presenter {

    override var view: ILinkContract.View? = null
    override var navigator: ILinkContract.Navigator? = null
    /**
     * Global.repo must be set before construction, or the !! throws.
     */
    override var repo: RepositoryInterface = Global.repo!!

    override fun onApplyBtnClicked(link: String) {
        validateLink(link)
    }

    /**
     * A link needs more than four characters to be accepted; shorter input only shows a toast.
     */
    private fun validateLink(link: String) {
        if (link.length > 4) {
            val fixedLink = fixLink(link)
            repo.storeBaseUrl(fixedLink)
            navigator?.navigateToAuthScreen(false)
        } else {
            view?.showToast("Please, enter the correct link.")
        }
    }

    private fun fixLink(link: String): String {
        var fixedLink = link

        if (!fixedLink.toLowerCase().contains("http://") && !fixedLink.toLowerCase().contains("https://")) {
            fixedLink = "https://$fixedLink"
        }

        if (!fixedLink.endsWith("/")) {
            fixedLink += "/"
        }

        return fixedLink
    }

}
