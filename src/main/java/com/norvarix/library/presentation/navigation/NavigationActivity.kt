/*
 * Hosts the main screen, which has a toolbar menu and a bottom bar that swaps three injected list
 * fragments into one container. On create it checks the stored auth token. Without a valid token
 * it opens login and finishes. Otherwise it gets a NavigationPresenter from PresenterManager by
 * key, attaches itself as both view and navigator, and starts the push subscription. On each
 * resume the presenter re-checks the login, and the counts it loads come back through
 * updateBottomBarCounter and setAllDocsCount to set the bar's badges.
 */
package com.norvarix.library.presentation.navigation

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.norvarix.library.Global
import com.norvarix.library.R
import com.norvarix.library.data.api.ApiSDK
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.common.BaseFragment
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.document.DocumentDetailActivity
import com.norvarix.library.presentation.list.action.NeedActionContract
import com.norvarix.library.presentation.list.all.AllDocumentContract
import com.norvarix.library.presentation.list.audit.NeedAuditContract
import com.norvarix.library.presentation.login.LoginActivity
import com.norvarix.library.presentation.notification.NotificationActivity
import com.norvarix.library.presentation.search.SearchActivity
import com.norvarix.library.presentation.settings.SettingsActivity
import com.norvarix.library.presentation.util.PresenterManager
import com.norvarix.library.presentation.widget.BottomNavigationBar
import com.norvarix.library.presentation.widget.IBottomNavigationBarListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.android.synthetic.main.activity_navigation.*
import javax.inject.Inject

/**
 * Implements both the view and navigator contracts, so presenter navigation calls land back on
 * this same activity.
 */
@Layout(id = R.layout.activity_navigation)
class NavigationActivity : BaseActivity(), INavigationContract.View,
        INavigationContract.Navigator {


    /**
     * Filled by the init block's injection before any lifecycle callback, then cast to
     * BaseFragment when shown.
     */
    @Inject
    lateinit var allDocsFragment: AllDocumentContract.View

    @Inject
    lateinit var needActionFragment: NeedActionContract.View

    @Inject
    lateinit var needAuditFragment: NeedAuditContract.View

    /**
     * Set only when the token is valid in onCreate, which is why onDestroy checks isInitialized
     * before detaching.
     */
    lateinit var presenter: INavigationContract.Presenter

    /**
     * Callbacks that forward per-tab counts straight to the bottom bar badges.
     */
    interface IBadgeUpdateListener {
        fun updateNeedActionListener(needActionCounter: Int)

        fun updateAllDocumentsListener(needAllDocsCounter: Int)

        fun updateNeedAuditListener(needAuditCounter: Int)
    }


    /**
     * Time in milliseconds of the back press that showed the exit toast. At 0 the first press
     * always shows the toast, since 0 + 2000 is far below the current time.
     */
    var whenBackPressed: Long = 0

    /**
     * Tag of the fragment now in the container, compared against the pressed tab by
     * isFromBackStack.
     */
    private var currentTab: String = "ALL_DOCS_TAB"

    /**
     * Each method writes to the bottom bar view, so calls are only valid after the layout is
     * inflated.
     */
    override var badgeUpdateListener: IBadgeUpdateListener = object : IBadgeUpdateListener {
        override fun updateNeedActionListener(needActionCounter: Int) {
            bnb.updateNeedActionCount(needActionCounter)
        }

        override fun updateAllDocumentsListener(needAllDocsCounter: Int) {
            bnb.updateAllDocsCount(needAllDocsCounter)
        }

        override fun updateNeedAuditListener(needAuditCounter: Int) {
            bnb.updateNeedAuditCount(needAuditCounter)
        }

    }


    /**
     * Runs during construction, so the injected fragments exist before onCreate.
     */
    init {
        Global.component.inject(this)
    }



    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.navigation_menu, menu)
        return true
    }

    /**
     * After handling any of the three items it still returns the superclass result rather than
     * true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.mi_settings -> {
                Log.w("myTag", "NavigationActivity navigateToSettingsScreen")
                navigator.navigateToSettingsScreen()
            }
            R.id.mi_search -> navigator.navigateToSearchScreen()
            R.id.mi_notification -> navigator.navigateToNotificationScreen()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("myTag", "NavigationActivity onCreate")
        // The token check happens before any presenter or view setup, so an expired session never
        // touches the presenter.
        if (!ApiSDK.CONFIG.isAuthTokenValid()) {
            navigateToLoginScreen(true)
            finish()
        } else {
            presenter = PresenterManager.getInstance().getPresenter(NavigationPresenter::class.java, key)
            presenter.attachView(this)
            presenter.attachNavigator(navigator)
            // Attach happens before this call, so the presenter has its view and navigator when
            // the subscription starts.
            presenter.subscribeOnPushNotifications()

            setSupportActionBar(toolbar)
            configureToolbarLogo()
            // The item listener is added before setDefaultTab, and the need-action and need-audit
            // badges start at 0.
            initBottomBar()
        }
    }

    /**
     * Always navigates to login with true, whatever the argument, then finishes this activity.
     */
    override fun navigateToLoginScreen(isFromBackStack: Boolean) {
        Log.d("myTag", "NavigationActivity  navigateToLoginScreen")
        navigate(LoginActivity::class.java, 0, true)
        finish()
    }


    override fun onDestroy() {
        if (this::presenter.isInitialized) {
            presenter.detachView()
            presenter.detachNavigator()
        }
        super.onDestroy()
    }


    override fun onResume() {
        // Runs on every resume; a successful check makes the presenter save user data and reload
        // badge counts and position.
        presenter.checkUserLogin()
        super.onResume()
    }

    override fun onPause() {
        Log.e("myTag", "NavigationActivity onPause")
        super.onPause()
    }


    private fun configureToolbarLogo() {
        Glide.with(this).load(ApiSDK.CONFIG.logoUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
    }

    private fun initBottomBar() {
        bnb.visibility = View.VISIBLE
        bnb.updateNeedActionCount(0)
        bnb.updateNeedAuditCount(0)
        bnb.addOnItemSelectedListener(onItemSelectedListener)
        bnb.setDefaultTab()
    }



    private val onItemSelectedListener = object : IBottomNavigationBarListener {
        override fun onItemSelected(pressedTabId: Int) {
            switchFragment(pressedTabId)
        }
    }

    override fun updateBottomBarCounter(needActionCount: Int, needAuditCount: Int) {
        bnb.updateNeedActionCount(needActionCount)
        bnb.updateNeedAuditCount(needAuditCount)
    }

    override fun setAllDocsCount(allDocsCount: Int) {
        bnb.updateAllDocsCount(allDocsCount)
    }


    /**
     * Tab ids map as second to all docs, first to need action and third to need audit.
     * isFromBackStack is evaluated before currentTab changes, so it compares the old tab with the
     * new one.
     */
    private fun switchFragment(pressedTabId: Int) {
        when (pressedTabId) {
            R.id.bnbi_second -> {
                navigate(fl_container.id,  allDocsFragment as BaseFragment, isFromBackStack("ALL_DOCS_TAB"), "ALL_DOCS_TAB")
                this.currentTab = "ALL_DOCS_TAB"
            }
            R.id.bnbi_first -> {
                navigate(fl_container.id, needActionFragment as BaseFragment, isFromBackStack("NEED_ACTION_TAB"), "NEED_ACTION_TAB")
                this.currentTab = "NEED_ACTION_TAB"
            }
            R.id.bnbi_third -> {
                navigate(fl_container.id,  needAuditFragment as BaseFragment, isFromBackStack("NEED_AUDIT_TAB"), "NEED_AUDIT_TAB")
                this.currentTab = "NEED_AUDIT_TAB"
            }

        }
    }

    /**
     * From ALL_DOCS, pressing NEED_ACTION gives true and the other tabs give false. From
     * NEED_ACTION the result is always false. From NEED_AUDIT it is true for every tab shown here.
     * Any other current tag gives true.
     */
    private fun isFromBackStack(pressedOnTab: String): Boolean {
        when (this.currentTab) {
            "ALL_DOCS_TAB" -> return pressedOnTab == "NEED_ACTION_TAB"
            "NEED_ACTION_TAB" -> return false
            "NEED_AUDIT_TAB" -> return pressedOnTab != "OFFLINE_TAB"
        }
        return true
    }

    override fun navigateToDocumentDetailScreen(id: String) {
        // The document id travels with the FROM_NAVIGATION_SCREEN_INTENT key, and this activity
        // stays open.
        navigate(DocumentDetailActivity::class.java, 0, false, "FROM_NAVIGATION_SCREEN_INTENT", id)
    }

    override fun navigateToSearchScreen() {
        navigate(SearchActivity::class.java, 0, false)
    }

    override fun navigateToSettingsScreen() {
        navigate(SettingsActivity::class.java, 0, false)
    }

    override fun navigateToNotificationScreen() {
        navigate(NotificationActivity::class.java, 0, false)
    }


    override fun onBackPressed() {
        // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500
        // finishes, since 12000 > 11500. A press at 12500 instead shows the toast again and stores
        // 12500.
        if (whenBackPressed + 2000 > System.currentTimeMillis()) { finish(); }
        else {
            showToast("Press once again to exit")
            whenBackPressed = System.currentTimeMillis()
        }

    }


    /**
     * Returns this activity, which is the object handed to presenter.attachNavigator.
     */
    override val navigator: INavigationContract.Navigator get() {
        return this
    }



}
