/*
 * Ties together the notification screen's roles: the presenter fetches the list and reports back
 * through the view, which draws it or a placeholder, while the navigator switches screens.
 */
package com.norvarix.library.presentation.notification

import com.norvarix.library.data.api.model.content.Notification
import com.norvarix.library.presentation.common.MvpContract
import java.util.ArrayList

interface INotificationContract {

    interface View : MvpContract.View<Navigator>{
        /**
         * The no-argument form signals an empty list.
         */
        fun listLoaded()
        fun listLoaded(list: ArrayList<Notification>)
        fun refreshList(list: ArrayList<Notification>)
        fun stopRefresh()
    }
    interface Navigator: MvpContract.Navigator {
        fun navigateToNavigationScreen()
        fun navigateToDocumentDetail()
    }
    interface Presenter: MvpContract.Presenter<View, Navigator> {
        fun getNotificationList()
    }
}
