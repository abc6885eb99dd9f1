/*
 * Declares the link screen's view, navigator and presenter contract; the fragment forwards the
 * entered link to the presenter, which directs the navigator to authentication.
 */
package com.norvarix.library.presentation.login.link

import com.norvarix.library.presentation.login.LoginActivity

import com.norvarix.library.presentation.common.MvpContract

interface ILinkContract {

    interface View : MvpContract.View<Navigator> {

        fun attachLoginActivityListener(listener: LoginActivity.ILoginActivityListener)
    }

    interface Navigator : MvpContract.Navigator {

        /**
         * The flag tells the navigator whether it got to the auth screen from the back stack.
         */
        fun navigateToAuthScreen(isFromBackStack: Boolean)
    }

    interface Presenter : MvpContract.Presenter<View, Navigator> {

        fun onApplyBtnClicked(link: String)
    }

}
