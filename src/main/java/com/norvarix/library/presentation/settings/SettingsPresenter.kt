/*
 * Holds the settings screen's repository, view and navigator, and otherwise only forwards attach
 * and detach to the inherited implementations.
 */
package com.norvarix.library.presentation.settings

import com.norvarix.library.Global
import com.norvarix.library.data.repo.RepositoryInterface

class SettingsPresenter : SettingsContract.Presenter {

    /**
     * Read once at construction; the !! throws NullPointerException if Global.repo is still null
     * then.
     */
    override var repo: RepositoryInterface = Global.repo!!

    override var view: SettingsContract.View? = null

    override var navigator: SettingsContract.Navigator? = null

    override fun attachNavigator(navigator: SettingsContract.Navigator) {
        super.attachNavigator(navigator)
    }

    override fun attachView(view: SettingsContract.View) {
        super.attachView(view)
    }

    override fun detachNavigator() {
        super.detachNavigator()
    }

    override fun detachView() {
        super.detachView()
    }
}
