/*
 * Declares the license screen's MVP contract: a navigator for the web site and login screen, and a
 * presenter reacting to two button presses.
 */
package com.norvarix.library.presentation.license

import com.norvarix.library.presentation.common.MvpContract

interface ILicenseScreenContract {

    interface Navigator : MvpContract.Navigator {

        fun navigateToNorvarixWebSite()

        fun navigateToLoginScreen()
    }

    interface View : MvpContract.View<Navigator>

    interface Presenter : MvpContract.Presenter<View, Navigator> {

        fun onLogOutBtnPressed()

        fun onGoToWebSiteBtnPressed()
    }
}
