/*
 * Shows the notification list screen, acting as both view and navigator for a presenter it gets
 * from PresenterManager under the BaseActivity key. onCreate attaches itself before wiring the
 * swipe-to-refresh layout and the RecyclerView, so presenter callbacks can update the spinner, the
 * list and the empty placeholder; onDestroy detaches it again. Tapping an entry opens document
 * detail for that entry's document.
 */
package com.norvarix.library.presentation.notification

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.MenuItem
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norvarix.library.R
import com.norvarix.library.data.api.model.content.Notification
import com.norvarix.library.domain.adapter.NotificationAdapter
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.document.DocumentDetailActivity
import com.norvarix.library.presentation.navigation.NavigationActivity
import com.norvarix.library.presentation.util.PresenterManager
import kotlinx.android.synthetic.main.activity_notification.*
import java.util.ArrayList

@Layout(id= R.layout.activity_notification)
class NotificationActivity : BaseActivity(), INotificationContract.View, INotificationContract.Navigator {
    /**
     * Shows the spinner before asking for data; both listLoaded overloads and a failure turn it off again.
     */
    private val swipeToRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        startRefresh()
        presenter.getNotificationList()
    }
    /**
     * Entries without idDocument are ignored; otherwise the id goes to DocumentDetailActivity as a
     * string extra under FROM_NOTIFICATION_LIST_SCREEN_INTENT.
     */
    private val notificationListener = object : NotificationAdapter.IOnNotificationSelectedListener{
        override fun onNotificationSelected(notification: Notification) {
            if(notification.idDocument == null)
                return
            var intent = Intent(baseContext, DocumentDetailActivity::class.java)
            intent.putExtra("FROM_NOTIFICATION_LIST_SCREEN_INTENT", notification.idDocument.toString())
            startActivity(intent)
        }
    }

    lateinit var adapter: NotificationAdapter
    lateinit var presenter: INotificationContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same key that onSaveInstanceState passes to savePresenter.
        presenter = PresenterManager.getInstance().getPresenter(NotificationPresenter::class.java, key)
        presenter.attachView(this)
        presenter.attachNavigator(this)
        initView()
    }

    private fun initView(){
        srl.setOnRefreshListener(swipeToRefreshListener)
        initToolbarWithTitle(toolbar, getString(R.string.notification_list_screen_title), true)
        // The adapter starts empty; rows only appear once refreshList passes it a loaded list.
        adapter = NotificationAdapter(arrayListOf(), this, notificationListener)
        rv.layoutManager = LinearLayoutManager(this)
        rv.itemAnimator = DefaultItemAnimator()
        rv.adapter = adapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home item behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun startRefresh() {
        // The null check lets presenter callbacks toggle the spinner without failing when srl
        // cannot be found.
        if (srl != null) {
            srl.isRefreshing = true
        }
    }

    override fun stopRefresh() {
        if (srl != null) {
            srl.isRefreshing = false
        }
    }

    /**
     * Non-empty result: hides the placeholder, shows the list, then stops the spinner.
     */
    override fun listLoaded(list: ArrayList<Notification>) {
        ndpv.visibility = GONE
        rv.visibility = VISIBLE
        refreshList(list)
        stopRefresh()
    }

    /**
     * Empty result: a zero-size list from the presenter stops the spinner, hides the list and
     * fills the placeholder with the notification icon and text.
     */
    override fun listLoaded() {
        stopRefresh()
        ndpv.visibility = VISIBLE
        rv.visibility = GONE
        ndpv.fillViews(getString(R.string.notificaion_placeholder), getDrawable(R.drawable.ic_notification)!!)
    }

    override fun refreshList(list: ArrayList<Notification>) {
        adapter.refreshList(list)
    }

    /**
     * Returns itself because this activity also implements the navigator role.
     */
    override val navigator: INotificationContract.Navigator get() {
        return this
    }

    override fun navigateToNavigationScreen() {
        navigate(NavigationActivity::class.java, 0, true)
    }

    override fun navigateToDocumentDetail() {
        navigate(DocumentDetailActivity::class.java, 0, false)
    }

    override fun onDestroy() {
        // presenter is lateinit, so without this check reaching onDestroy before it is assigned
        // would throw UninitializedPropertyAccessException.
        if (this::presenter.isInitialized) {
            presenter.detachView()
            presenter.detachNavigator()
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        PresenterManager.getInstance().savePresenter(presenter, key)
        super.onSaveInstanceState(outState, outPersistentState)
    }
}
