/*
 * Declares the hash-validation screen's MVP contract: the presenter checks the entered hash, the
 * view keeps it for the new-password step, and the navigator moves there.
 */
package com.norvarix.library.presentation.recovery.validate_hash

import com.norvarix.library.presentation.common.MvpContract

interface IValidateHashContract {
    interface Navigator : MvpContract.Navigator {
        fun navigateToCreateNewPasswordScreen(isFromBackStack: Boolean)
    }

    interface View : MvpContract.View<Navigator> {
        fun saveHashForNewPassword(hash: String)
    }

    interface Presenter : MvpContract.Presenter<View, Navigator> {
        fun onValidateHashBtnPressed(hash: String)
    }
}
