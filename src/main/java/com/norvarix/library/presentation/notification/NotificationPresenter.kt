/*
 * Loads the notification list from the repository and turns each outcome into a view call: an
 * empty list shows the placeholder, a non-empty one shows the list, and any error stops the
 * spinner and shows a toast. A load starts as soon as the presenter is built and again on each
 * getNotificationList call. Results go to whichever view is attached when the callback arrives,
 * and are dropped while none is.
 */
package com.norvarix.library.presentation.notification

import com.norvarix.library.Global
import com.norvarix.library.data.api.model.content.Notification
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.library.data.repo.model.outcome.web.GetNotificationListODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import java.util.ArrayList

class NotificationPresenter : INotificationContract.Presenter {
    override var view: INotificationContract.View? = null
    override lateinit var repo: RepositoryInterface
    override var navigator: INotificationContract.Navigator? = null
    /**
     * Chooses between the two listLoaded overloads by size, so a zero-size list never reaches the
     * adapter.
     */
    val presenterListener = object : INotificationPresenterListener{
        override fun onGetNotificationListSuccess(list: ArrayList<Notification>) {
            if(list.size == 0)
                view?.listLoaded()
            else
                view?.listLoaded(list)
        }

        override fun onGetNotificationListFailure() {
            // Both API errors and transport failures end here: the spinner stops and a toast is shown.
            view?.stopRefresh()
            view?.showToast("Notification list download failed")
        }
    }
    init {
        // Global.repo must be set before construction; a null value throws here.
        repo = Global.repo!!
        getNotificationList()
    }

    override fun getNotificationList() {
        repo.getNotificationList(object : Repository.Listener{
            override fun onSuccess(outcomeData: OutcomeDataModel) {
                // Any other OutcomeDataModel type would throw ClassCastException at this cast.
                val notificationListODM = outcomeData as GetNotificationListODM
                presenterListener.onGetNotificationListSuccess(notificationListODM.notificationList)
            }

            override fun onError(error: ApiError) {
                presenterListener.onGetNotificationListFailure()
            }

            override fun onFailure(message: String) {
                presenterListener.onGetNotificationListFailure()
            }
        })
    }

    interface INotificationPresenterListener{
        fun onGetNotificationListSuccess(list: ArrayList<Notification>)
        fun onGetNotificationListFailure()
    }
}
