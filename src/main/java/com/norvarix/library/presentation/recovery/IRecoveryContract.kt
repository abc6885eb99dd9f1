/*
 * Defines the MVP contract for the recovery host screen: its view carries the shared hash string,
 * and its navigator opens the send-hash step.
 */
package com.norvarix.library.presentation.recovery

import com.norvarix.library.presentation.common.MvpContract

interface IRecoveryContract {

    interface View : MvpContract.View<Navigator> {
        var hash : String
    }
    interface Presenter : MvpContract.Presenter<View, Navigator>
    interface Navigator : MvpContract.Navigator {
        fun navigateSendHashFragment(isFromBackStack : Boolean)
    }
}
