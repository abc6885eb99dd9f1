/*
 * Sets the MVP contract for the login screen. The View, Presenter and Navigator types are bound
 * through the generic MvpContract interfaces, so the presenter receives a view and a navigator of
 * exactly these types.
 */
package com.norvarix.library.presentation.login.auth

import com.norvarix.library.presentation.login.LoginActivity
import com.norvarix.library.presentation.common.MvpContract

interface IAuthContract {

    interface View : MvpContract.View<Navigator> {

        fun attachLoginActivityListener(listener: LoginActivity.ILoginActivityListener)
        fun activateLogInBtn()
    }

    interface Presenter : MvpContract.Presenter<View, Navigator> {

        fun onLogInBtnClicked(login: String, password: String)
    }

    interface Navigator : MvpContract.Navigator {

        /**
         * Each navigation takes an isFromBackStack flag; the callers in these files pass false.
         */
        fun navigateToAppScreen(isFromBackStack: Boolean)
        fun navigateToResetPasswordScreen(isFromBackStack: Boolean)
        fun navigateToLinkScreen(isFromBackStack: Boolean)
    }
}
