/*
 * Groups the view, presenter and navigator types for the offline screen, with a Navigator that
 * inherits both child screens' navigator contracts so one activity can serve both fragments.
 */
package com.norvarix.library.presentation.settings.offline

import com.norvarix.library.presentation.settings.offline.menu.SettingsOfflineMenuContract
import com.norvarix.library.presentation.settings.offline.menu.downloaded.SettingsOfflineDownloadedAttachmentsContract
import com.norvarix.library.presentation.common.MvpContract

interface SettingsOfflineContract {
    interface View : MvpContract.View<Navigator>
    interface Presenter : MvpContract.Presenter<View, Navigator>

    // implemented by SettingsOfflineActivity
    interface Navigator : MvpContract.Navigator,
        SettingsOfflineMenuContract.Navigator,
        SettingsOfflineDownloadedAttachmentsContract.Navigator {
    }
}
