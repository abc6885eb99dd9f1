/*
 * Declares the main navigation screen's contract: badge counters for the bottom bar, an
 * all-documents count, and navigation to the notification, login, search and settings screens.
 */
package com.norvarix.library.presentation.navigation

import com.norvarix.library.presentation.list.action.NeedActionContract
import com.norvarix.library.presentation.list.all.AllDocumentContract
import com.norvarix.library.presentation.list.audit.NeedAuditContract

import com.norvarix.library.presentation.common.MvpContract

interface INavigationContract {

    interface View : MvpContract.View<Navigator> {

        var badgeUpdateListener: NavigationActivity.IBadgeUpdateListener

        /**
         * Receives both counts in a single call, so the two bottom bar badges update together.
         */
        fun updateBottomBarCounter(needActionCount: Int, needAuditCount: Int)

        fun setAllDocsCount(count: Int)
    }

    /**
     * Extends the three list screens' navigator contracts, so one implementing activity can serve
     * the action, audit and all-documents lists.
     */
    interface Navigator : MvpContract.Navigator, NeedActionContract.Navigator, NeedAuditContract.Navigator, AllDocumentContract.Navigator {

        fun navigateToNotificationScreen()

        fun navigateToLoginScreen(isFromBackStack: Boolean)

        fun navigateToSearchScreen()

        fun navigateToSettingsScreen()
    }

    interface Presenter : MvpContract.Presenter<View, Navigator> {

        fun subscribeOnPushNotifications()

        fun checkUserLogin()

        fun getMyPosition()

        fun checkDocCount()
    }

}
