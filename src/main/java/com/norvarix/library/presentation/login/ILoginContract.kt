/*
 * Declares the login screen's MVP contract: a view, a navigator that can open the app screen, and
 * a presenter told when a fingerprint scan succeeds.
 */
package com.norvarix.library.presentation.login

import com.norvarix.library.presentation.common.MvpContract

interface ILoginContract {

    interface View : MvpContract.View<Navigator>

    interface Navigator : MvpContract.Navigator {
        fun navigateToAppScreen(isFromBackStack: Boolean)
    }

    interface Presenter : MvpContract.Presenter<View, Navigator> {
        fun fingerprintScanSuccess()
    }
}
