/*
 * Serves the profile settings screen by turning each user action (avatar upload, language change,
 * fingerprint enabling, saving the profile, sign-out) into a repository call with an anonymous
 * Repository.Listener. Each listener casts the outcome to the model that call is expected to
 * return and forwards the result to presenterListener, which then drives the view and the
 * navigator. The shared User.instance singleton is changed only inside these callbacks, so local
 * user data follows what the server accepted. The view and the navigator are attached from
 * outside, and most handlers reach them through safe calls, so results that arrive while they are
 * null are dropped.
 */
package com.norvarix.library.presentation.settings.profile

import com.norvarix.library.Global
import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.income.db.SaveUserIDM
import com.norvarix.library.data.repo.model.income.web.SetLanguageIDM
import com.norvarix.library.data.repo.model.income.web.UnsubscribeFromPushNotificationIDM
import com.norvarix.library.data.repo.model.income.web.UpdateSettingsIDM
import com.norvarix.library.data.repo.model.income.web.UploadAvatarIDM
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.library.data.repo.model.outcome.web.AddMobileTokenODM
import com.norvarix.library.data.repo.model.outcome.web.SetLanguageODM
import com.norvarix.library.data.repo.model.outcome.web.UpdateSettingsODM
import com.norvarix.library.data.repo.model.outcome.web.UploadAvatarODM
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.common.LocaleManager
import com.norvarix.librarysdk.data.api.model.response.ApiError
import java.io.File

class SettingsProfilePresenter : SettingsProfileContract.Presenter{

    /**
     * Read once when the presenter is built; the !! throws if Global.repo has not been set yet, so
     * the repository must exist before this class is created.
     */
    override var repo: RepositoryInterface = Global.repo!!
    override var view : SettingsProfileContract.View? = null
    override var navigator: SettingsProfileContract.Navigator? = null

    override fun onAvatarSelected(file: File) {
        repo.uploadAvatar(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                // The cast assumes uploadAvatar always delivers an UploadAvatarODM; any other
                // outcome type throws ClassCastException inside the callback.
                val odm = outcomeData as UploadAvatarODM
                // Only the file name is passed on, and User.instance is left unchanged; the new
                // avatar name reaches the user record only through a later successful save.
                presenterListener.onUploadAvatarSuccess(odm.fileName)
            }

            override fun onError(error: ApiError) {
                presenterListener.onUploadAvatarFailure(error.message)
            }

            override fun onFailure(message: String) {
                presenterListener.onUploadAvatarFailure(message)
            }
        }, UploadAvatarIDM(file))
    }

    override fun onLanguageSelected(language: String) {
        repo.setLanguage(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                val odm = outcomeData as SetLanguageODM
                presenterListener.onChangeLanguageSuccess(odm.language)

                // The language the user requested is stored, not odm.language, and only after the
                // success handler has run.
                User.instance.language = language
            }

            override fun onError(error: ApiError) {
                presenterListener.onChangeLanguageFailure(error.message)
            }

            override fun onFailure(message: String) {
                presenterListener.onChangeLanguageFailure(message)
            }
        }, SetLanguageIDM(language))
    }

    /**
     * Enabling triggers a server request, and the stored flag changes only when that request
     * answers.
     */
    override fun authByFingerprintIsEnabled() {
        enableAuthByFingerprint()
    }

    override fun authByFingerprintIsDisabled() {
    }

    private fun enableAuthByFingerprint(){
        repo.addMobileToken(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                val odm = outcomeData as AddMobileTokenODM
                presenterListener.onFingerprintAuthEnableSuccess(odm.message)

                // The flag is written after the view is notified, and it becomes false on both
                // failure paths below, so any answer leaves it set.
                User.instance.isFingerprintAuthEnabled = true
            }

            override fun onError(error: ApiError) {
                presenterListener.onFingerprintAuthEnableFailure(error.message)

                User.instance.isFingerprintAuthEnabled = false
            }

            override fun onFailure(message: String) {
                presenterListener.onFingerprintAuthEnableFailure(message)

                User.instance.isFingerprintAuthEnabled = false
            }
        })
    }

    /**
     * The fields are applied to User.instance only on success, so a rejected or failed save leaves
     * the local profile as it was.
     */
    override fun onSaveBtnClicked(
            temporaryName : String,
                                  temporarySurname : String,
                                  temporaryEmail : String,
                                  temporaryPassword : String,
                                  temporaryAdditionalEmail : String,
                                  temporaryPhotoNameBySergio : String
    ) {
        repo.updateSettings(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                val odm = outcomeData as UpdateSettingsODM
                // These assignments must run before onUpdateUserDataSuccess, because that handler
                // persists User.instance with saveUser; calling it first would store the old
                // values.
                User.instance.name = temporaryName
                User.instance.surname = temporarySurname
                User.instance.email = temporaryEmail
                User.instance.additionalEmails = temporaryAdditionalEmail
                User.instance.password = temporaryPassword
                User.instance.avatarNameGivenBySergio = temporaryPhotoNameBySergio

                presenterListener.onUpdateUserDataSuccess(odm.message)
            }

            override fun onError(error: ApiError) {
                presenterListener.onUpdateUserDataFailure(error.message)
            }

            override fun onFailure(message: String) {
                presenterListener.onUpdateUserDataFailure(message)
            }
        },
            UpdateSettingsIDM(
                    temporaryName,
                    temporarySurname,
                    temporaryEmail,
                    temporaryAdditionalEmail,
                    temporaryPassword,
                    temporaryPhotoNameBySergio
            )
        )
    }

    /**
     * Both requests start one after the other without waiting, so the order in which they finish
     * depends on the repository; the unsubscribe result is never awaited.
     */
    override fun onSignOutBtnClicked() {
        unsubscribeFromPushNotifications()
        signOut()
    }

    /**
     * Collects every result from the repository callbacks above; most handlers end by calling
     * activateSaveBtn so the screen can be used again.
     */
    val presenterListener = object : ISettingsPresenterListener {
        override fun onUpdateUserDataSuccess(message: String) {
            // Persists the singleton that onSaveBtnClicked has just filled with the new values.
            repo.saveUser(SaveUserIDM(User.instance))

            (view as? LocaleManager)?.userDataWasUpdated()
            view?.activateSaveBtn()
            view?.userDataWasUpdated()

            // Leaves the settings screen after every successful save, passing true to the
            // navigator.
            navigator?.navigateToNavigationScreen(true)
        }

        override fun onUpdateUserDataFailure(message: String) {
            view?.showToast(message)
            view?.activateSaveBtn()
        }

        override fun onUnsubscribeOnPushSuccess(message: String) {
            view?.activateSaveBtn()
        }

        override fun onUnsubscribeOnPushFailure(message: String) {
            view?.activateSaveBtn()
        }

        override fun onChangeLanguageSuccess(language: String) {
            view?.showToast("Language has been changed")
            // The view must be a BaseActivity at this point; unlike the calls around it, this cast
            // is not null-safe, so a detached or different view throws here.
            BaseActivity.LocaleHelper().setAppLocale(view as BaseActivity, language)
            view?.activateSaveBtn()
        }

        override fun onChangeLanguageFailure(message: String) {
            view?.showToast(message)
            view?.activateSaveBtn()
        }

        override fun onUploadAvatarSuccess(message: String) {
            // The server's file name is kept on the view, so a later save can send it as the photo
            // name.
            view?.temporaryPhotoNameFromSergio = message
            view?.activateSaveBtn()
        }

        override fun onUploadAvatarFailure(message: String) {
            view?.showToast(message)
            view?.activateSaveBtn()
        }

        override fun onSignOutSuccess(message: String) {
            // Goes to the login screen with false; the message is ignored, and signOut always
            // passes an empty string.
            navigator?.navigateToLoginScreen(false)

            view?.activateSaveBtn()
        }

        override fun onSignOutFailure(message: String) {
            view?.showToast(message)
            view?.activateSaveBtn()
        }

        override fun onFingerprintAuthEnableSuccess(message: String) {
            view?.showToast(message)
            view?.activateFingerprintAuthSwitch()
        }

        override fun onFingerprintAuthEnableFailure(message: String) {
            view?.showToast(message)
            // Re-enables the switch first and then turns it off, which keeps the UI in line with
            // isFingerprintAuthEnabled being set to false.
            view?.activateFingerprintAuthSwitch()
            view?.turnOffFingerprintAuthSwitch()
        }


    }

    /**
     * Pairs of success and failure callbacks, one pair per operation, each taking a message string
     * (the new language for onChangeLanguageSuccess).
     */
    interface ISettingsPresenterListener {

        fun onUpdateUserDataSuccess(message : String)
        fun onUpdateUserDataFailure(message : String)

        fun onUnsubscribeOnPushSuccess(message: String)
        fun onUnsubscribeOnPushFailure(message: String)

        fun onChangeLanguageSuccess(language: String)
        fun onChangeLanguageFailure(message: String)

        fun onUploadAvatarSuccess(message: String)
        fun onUploadAvatarFailure(message: String)

        fun onSignOutSuccess(message: String)
        fun onSignOutFailure(message: String)

        fun onFingerprintAuthEnableSuccess(message: String)
        fun onFingerprintAuthEnableFailure(message: String)
    }

    private fun signOut(){
        repo.logOut(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                // The logout outcome is not read; success is reported with an empty message.
                presenterListener.onSignOutSuccess("")
            }

            override fun onError(error: ApiError) {
                presenterListener.onSignOutFailure(error.message)
            }

            override fun onFailure(message: String) {
                presenterListener.onSignOutFailure(message)
            }
        })
    }

    /**
     * Sends the notificationDeviceId that User.instance holds at the moment of the call.
     */
    private fun unsubscribeFromPushNotifications() {
        // The result is ignored; sign-out proceeds regardless.
        repo.unsubscribeFromPushNotifications(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {

            }

            override fun onError(error: ApiError) {

            }

            override fun onFailure(message: String) {

            }
        }, UnsubscribeFromPushNotificationIDM(
                User.instance.notificationDeviceId
        ))
    }
}
