/*
 * Defines the MVP contract for the password reset step: the presenter takes the hash and the new
 * password, and the navigator returns to authentication.
 */
package com.norvarix.library.presentation.recovery.reset

import com.norvarix.library.presentation.common.MvpContract

interface IResetPasswordContract {

    interface View : MvpContract.View<Navigator>
    interface Presenter : MvpContract.Presenter<View, Navigator> {
        fun onResetPasswordBtnPressed(hash : String, newPassword : String)
    }
    interface Navigator : MvpContract.Navigator {
        fun navigateToAuthScreen(isFromBackStack : Boolean)
    }
}
