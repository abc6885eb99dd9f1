/*
 * Presenter for the offline host screen that only passes attach and detach calls to the
 * MvpContract defaults and holds the view, navigator and repository.
 */
package com.norvarix.library.presentation.settings.offline

import com.norvarix.library.Global
import com.norvarix.library.data.repo.RepositoryInterface

class SettingsOfflinePresenter : SettingsOfflineContract.Presenter {

    override var view: SettingsOfflineContract.View? = null
    override var navigator: SettingsOfflineContract.Navigator? = null
    /**
     * Global.repo must already be set when this presenter is created, or the non-null assertion
     * throws during construction.
     */
    override var repo: RepositoryInterface = Global.repo!!

    override fun attachView(view: SettingsOfflineContract.View) {
        super.attachView(view)
    }

    override fun detachView() {
        super.detachView()
    }

    override fun attachNavigator(navigator: SettingsOfflineContract.Navigator) {
        super.attachNavigator(navigator)
    }

    override fun detachNavigator() {
        super.detachNavigator()
    }
}
