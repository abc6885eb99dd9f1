/*
 * Presenters hold a repository plus nullable view and navigator slots that attach calls fill and
 * detach calls reset to null; views expose a navigator and show toast messages.
 */
package com.norvarix.library.presentation.common

import com.norvarix.library.data.repo.RepositoryInterface

/**
 * This specifies the contract between the view and the presenter.
 */
interface MvpContract {

    interface View<NAVIGATOR> {

        // Navigator
        val navigator : NAVIGATOR

        fun showToast(message: String)

    }

    interface Presenter<VIEW, NAVIGATOR> {

        // Repository
        var repo : RepositoryInterface

        // View
        var view : VIEW?

        fun attachView(v : VIEW) {
            view = v
        }

        fun detachView() {
            // Before attach and after detach, view reads as null.
            view = null
        }

        // Navigator
        var navigator: NAVIGATOR?

        fun attachNavigator(n : NAVIGATOR) {
            navigator = n
        }

        fun detachNavigator() {
            navigator = null
        }

    }

    interface Navigator

}
