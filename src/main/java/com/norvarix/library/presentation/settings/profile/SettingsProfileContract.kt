/*
 * Declares the three roles of the profile settings screen. The View is what the presenter updates,
 * the Presenter receives the screen's user actions, and the Navigator moves between screens.
 * Through MvpContract the presenter is typed on both View and Navigator, and the activity fills
 * both roles with one object.
 */
package com.norvarix.library.presentation.settings.profile

import java.io.File
import com.norvarix.library.presentation.common.MvpContract

interface SettingsProfileContract {
  interface View : MvpContract.View<Navigator> {
    var temporaryPhotoNameFromSergio: String

    fun userDataWasUpdated()

    fun activateSaveBtn()

    fun deactivateSaveBtn()

    fun turnOffFingerprintAuthSwitch()

    fun deactivateFingerprintAuthSwitch()

    fun activateFingerprintAuthSwitch()
  }

  interface Presenter : MvpContract.Presenter<View, Navigator> {
    /**
     * Receives the raw form texts as typed, so any of them may be empty, together with the avatar
     * name chosen by the view.
     */
    fun onSaveBtnClicked(
      temporaryName: String, temporarySurname: String,
      temporaryEmail: String, temporaryPassword: String,
      temporaryAdditionalEmail: String,
      temporaryPhotoNameBySergio: String
    )

    fun onSignOutBtnClicked()

    fun onAvatarSelected(file: File)

    fun onLanguageSelected(language: String)

    fun authByFingerprintIsEnabled()

    fun authByFingerprintIsDisabled()
  }

  interface Navigator : MvpContract.Navigator {
    fun navigateToSettingsScreen()

    fun navigateToLoginScreen(isFromBackStack: Boolean)

    fun navigateToNavigationScreen(isFromBackStack: Boolean)
  }
}
