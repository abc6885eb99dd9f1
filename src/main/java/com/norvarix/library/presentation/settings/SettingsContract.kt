/*
 * Declares the settings screen's MVP roles: a view and a presenter that add nothing to the base
 * contract, and a navigator whose four methods each open one screen.
 */
package com.norvarix.library.presentation.settings

import com.norvarix.library.presentation.common.MvpContract

interface SettingsContract {

    interface View : MvpContract.View<SettingsContract.Navigator>

    interface Presenter : MvpContract.Presenter<SettingsContract.View, SettingsContract.Navigator>

    interface Navigator : MvpContract.Navigator {

        fun navigateToNavigationScreen()

        fun navigateToProfileScreen()

        fun navigateToOfflineScreen()

        fun navigateToDataUsageScreen()
    }

}
