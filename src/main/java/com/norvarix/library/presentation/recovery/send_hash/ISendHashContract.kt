/*
 * Declares the send-code screen's MVP contract: the presenter receives the entered login and the
 * navigator moves on to hash validation.
 */
package com.norvarix.library.presentation.recovery.send_hash

import com.norvarix.library.presentation.common.MvpContract

interface ISendHashContract {
    interface Navigator : MvpContract.Navigator {
        fun navigateToValidateHashScreen(isFromBackStack: Boolean)
    }

    interface View : MvpContract.View<Navigator>
    interface Presenter : MvpContract.Presenter<View, Navigator> {
        fun onSendCodeBtnClicked(login: String)
    }
}
