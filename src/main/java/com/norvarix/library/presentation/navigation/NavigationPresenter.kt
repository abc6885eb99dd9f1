/*
 * Turns repository calls into view updates for the navigation screen. checkUserLogin is the entry
 * point. On success the inner listener saves the user data, then starts the document-count and
 * position requests. Counts go to the attached view's bottom bar, while position and department
 * are written to User.instance. subscribeOnPushNotifications stores the Firebase token on
 * User.instance and registers it with the repository. Error and failure callbacks of every request
 * do nothing, and the view callbacks dereference view with !!, so they need a view attached when
 * results arrive.
 */
package com.norvarix.library.presentation.navigation

import android.os.Build
import com.norvarix.library.Global
import com.norvarix.library.data.api.model.content.UserData
import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.income.db.UpdateUserDataIDM
import com.norvarix.library.data.repo.model.income.web.MyPositionIDM
import com.norvarix.library.data.repo.model.income.web.SubscribeOnPushNotificationsIDM
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.library.data.repo.model.outcome.web.GetDocumentTypesINeedODM
import com.norvarix.library.data.repo.model.outcome.web.IsLoggedInODM
import com.norvarix.library.data.repo.model.outcome.web.MyPositionODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.firebase.iid.FirebaseInstanceId

class NavigationPresenter : INavigationContract.Presenter {

    /**
     * Both are set and cleared by the activity through attach and detach calls.
     */
    override var view: INavigationContract.View? = null
    override var navigator: INavigationContract.Navigator? = null
    /**
     * Read once at construction, and Global.repo must be non-null by then.
     */
    override var repo: RepositoryInterface = Global.repo!!

    /**
     * Single place where repository results are turned into state or view updates.
     */
    private val presenterListener: INavigationPresenterListener = object : INavigationPresenterListener {
        override fun onUserIsLogin(userData : UserData) {
            // User data is saved before the two follow-up requests start.
            repo.updateUserData((UpdateUserDataIDM(userData)))
            checkDocCount()
            getMyPosition()
        }

        override fun onDocsCountLoaded(needActionCount: Int, needAuditCount: Int) {
            view!!.updateBottomBarCounter(needActionCount, needAuditCount)
        }

        override fun onAllDocsCountLoaded(allDocsCount: Int) {
            view!!.setAllDocsCount(allDocsCount)
        }

        override fun onGetMyPosition(position: String, department: String) {
            User.instance.position = position
            User.instance.department = department
        }
    }

    override fun subscribeOnPushNotifications() {
        FirebaseInstanceId.getInstance().instanceId
        // The token must already be available, or !! throws before the request is sent.
        User.instance.notificationDeviceId = FirebaseInstanceId.getInstance().token!!
        repo.subscribeOnPushNotifications(object : Repository.Listener{
            override fun onSuccess(outcomeData: OutcomeDataModel) {
            }
            override fun onError(error: ApiError) {
            }
            override fun onFailure(message: String) {
            }
        },SubscribeOnPushNotificationsIDM(User.instance.notificationDeviceId,"android", Build.MODEL + " " + Build.MANUFACTURER))
    }

    override fun checkUserLogin() {
        repo.isLoggedIn(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                // A successful result is cast to IsLoggedInODM, so the repository must return that
                // type for this call.
                presenterListener.onUserIsLogin((outcomeData as IsLoggedInODM).userData)
            }
            override fun onError(error: ApiError) {
            }
            override fun onFailure(message: String) {
            }
        })
    }

    override fun checkDocCount() {
        repo.getDocumentTypesINeed(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                // The need-action and need-audit counts both come from one
                // GetDocumentTypesINeedODM result.
                presenterListener.onDocsCountLoaded((outcomeData as GetDocumentTypesINeedODM).needAction, outcomeData.needAudit)
            }

            override fun onError(error: ApiError) {
            }

            override fun onFailure(message: String) {
            }
        })
    }

    override fun getMyPosition() {
        repo.myPosition(object : Repository.Listener {
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                // Only a successful result changes User.instance, so a failed request leaves the
                // previous position and department unchanged.
                presenterListener.onGetMyPosition((outcomeData as MyPositionODM).position, outcomeData.department)
            }

            override fun onError(error: ApiError) {
            }

            override fun onFailure(message: String) {
            }
        }, MyPositionIDM())
    }


    /**
     * Internal callback set that the repository listeners above call on success.
     */
    interface INavigationPresenterListener {
        fun onUserIsLogin(userData: UserData)
        fun onDocsCountLoaded(needActionCount: Int, needAuditCount: Int)
        fun onAllDocsCountLoaded(allDocsCount : Int)
        fun onGetMyPosition(position : String, department : String)
    }




}
