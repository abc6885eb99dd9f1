/*
 * Hosts the login flow by swapping one container between a link fragment and an auth fragment, and
 * passes fingerprint results to a LoginPresenter. onCreate injects the fragments, gets the
 * presenter from PresenterManager, gives both fragments a shared listener, then picks the first
 * fragment by whether a base URL is stored. The fragments call back through that listener to
 * change the header's back button and logo, or to launch FingerprintActivity. A successful
 * fingerprint result goes to the presenter, and leaving for the app or reset-password screen
 * finishes this activity.
 */
package com.norvarix.library.presentation.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.norvarix.library.Global
import com.norvarix.library.R
import com.norvarix.library.data.api.ApiSDK
import com.norvarix.library.data.db.model.User
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.common.BaseFragment
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.login.auth.IAuthContract
import com.norvarix.library.presentation.login.fingerprint.FingerprintActivity
import com.norvarix.library.presentation.login.link.ILinkContract
import com.norvarix.library.presentation.navigation.NavigationActivity
import com.norvarix.library.presentation.recovery.RecoveryActivity
import com.norvarix.library.presentation.recovery.reset.IResetPasswordContract
import com.norvarix.library.presentation.util.PresenterManager
import com.norvarix.library.presentation.widget.dialog.FingerprintAuthDialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import javax.inject.Inject

@Layout(id = R.layout.activity_login)
class LoginActivity : BaseActivity(), ILoginContract.View, ILoginContract.Navigator, ILinkContract.Navigator,
        IAuthContract.Navigator, IResetPasswordContract.Navigator {

    /**
     * Filled by Global.component in onCreate; both fragments share fl_container and are swapped by
     * navigate.
     */
    @Inject
    lateinit var linkFragment: ILinkContract.View
    @Inject
    lateinit var authFragment: IAuthContract.View
    /**
     * Taken from PresenterManager under key, so a presenter saved in onSaveInstanceState is handed
     * back after the activity is recreated.
     */
    lateinit var presenter: ILoginContract.Presenter

    /**
     * Shared by both fragments; each callback only changes the header views or launches the
     * fingerprint screen.
     */
    private val loginActivityListener: ILoginActivityListener = object : ILoginActivityListener {
        override fun onAuthOpened() {
            setupViewsForAuthScreen()
        }

        override fun onLinkOpened() {
            setupViewsForLinkScreen()
        }

        override fun onFingerprintAuthClicked() {
            startFingerprintAuth()
        }
    }

    // Falls back to the PNG logo when the default logo fails to load
    private val requestListener = object : RequestListener<String, GlideDrawable> {
        override fun onException(
                e: Exception?,
                model: String?,
                target: Target<GlideDrawable>?,
                isFirstResource: Boolean
        ): Boolean {
            // Switches the stored logo URL to the PNG endpoint at height 70 and loads it into the
            // same target; this second request has no listener, so a second failure is not
            // retried.
            ApiSDK.CONFIG.storeLogoUrl(ApiSDK.CONFIG.baseUrl + "api/pngLogo?height=70")
            Glide.with(applicationContext).load(ApiSDK.CONFIG.logoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                    .into(target)
            // Returning false leaves Glide's normal failure handling for the first request in
            // place.
            return false
        }

        override fun onResourceReady(
                resource: GlideDrawable?,
                model: String?,
                target: Target<GlideDrawable>?,
                isFromMemoryCache: Boolean,
                isFirstResource: Boolean
        ): Boolean {
            return false
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("myTag", "LoginActivity onCreate")
        setStatusBarColor(R.color.color_translucent)
        setNavigationColor(R.color.colorBackgroundGradientStart)

        // Must run before the lateinit fragment fields below are read, or reading them throws.
        Global.component.inject(this)

        presenter = PresenterManager.getInstance().getPresenter(LoginPresenter::class.java, key)
        presenter.attachView(this)
        presenter.attachNavigator(this)

        initView()
        linkFragment.attachLoginActivityListener(loginActivityListener)
        authFragment.attachLoginActivityListener(loginActivityListener)
        val baseUrl = ApiSDK.CONFIG.baseUrl
        // With no stored base URL (null or empty), the link screen opens first; once a URL is
        // stored, the auth screen opens directly.
        if (baseUrl.isNullOrEmpty()) {
            navigateToLinkScreen(false)
        } else {
            navigateToAuthScreen(false)
        }
    }


    private fun initView() {
        // Going back to the link screen also clears the stored base and logo URLs and turns
        // fingerprint login off.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            navigateToLinkScreen(true)
            ApiSDK.CONFIG.clearBaseUrl()
            ApiSDK.CONFIG.clearLogoUrl()
            User.instance.isFingerprintAuthEnabled = false
        }
        // Stays hidden until setupViewsForAuthScreen shows it; INVISIBLE keeps its space in the
        // layout.
        hideBackBtn()
        findViewById<ImageView>(R.id.iv_badge).setOnClickListener {
            openNorvarixWebsite()
        }
        // Runs on every onCreate, including recreation, so a user with fingerprint login enabled
        // goes straight to the fingerprint screen.
        if (User.instance.isFingerprintAuthEnabled) startFingerprintAuth()

    }


    private fun createFingerprintAuthDialog() {
        val dialog = FingerprintAuthDialogFragment()
        dialog.show(supportFragmentManager, "comment_dialog")
    }

    private fun openNorvarixWebsite() {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example"))
        startActivity(browserIntent)
    }

    private fun loadCompanyLogo() {
        // The logo URL is the base URL plus api/logo; if loading fails, requestListener falls back
        // to the PNG endpoint, and skipping the memory cache makes each load read from disk cache
        // or network.
        ApiSDK.CONFIG.storeLogoUrl(ApiSDK.CONFIG.baseUrl + "api/logo")
        Glide.with(applicationContext).load(ApiSDK.CONFIG.logoUrl)
                .listener(requestListener)
                .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                .into(findViewById<ImageView>(R.id.iv_logo))
    }

    private fun loadNorvarixLogo() {
        findViewById<ImageView>(R.id.iv_logo).setImageDrawable(getDrawable(R.drawable.ic_logo))
    }

    private fun showBackBtn() {
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
    }

    private fun hideBackBtn() {
        findViewById<ImageView>(R.id.iv_back).visibility = View.INVISIBLE
    }

    /**
     * Called by the auth fragment through the listener; shows back navigation and the logo loaded
     * from the server.
     */
    fun setupViewsForAuthScreen() {
        showBackBtn()
        loadCompanyLogo()
    }

    fun setupViewsForLinkScreen() {
        hideBackBtn()
        loadNorvarixLogo()
    }

    /**
     * The result comes back in onActivityResult, which checks the same request code.
     */
    private fun startFingerprintAuth() {
        val intent = Intent(this, FingerprintActivity::class.java)
        // Request code for the fingerprint auth result
        startActivityForResult(intent, 1365)
    }

    override val navigator: ILoginContract.Navigator get() = this

    override fun onResume() {
        Log.e("myTag", "LoginActivity onResume")
        super.onResume()
    }

    override fun onPause() {
        Log.e("myTag", "LoginActivity onPause")
        super.onPause()
        overridePendingTransition(R.anim.swipe_next_in, R.anim.swipe_next_out)
    }

    override fun onDestroy() {
        // The guard is needed because presenter is lateinit; if onCreate stopped before assigning
        // it, reading it would throw.
        if (::presenter.isInitialized) {
            presenter.detachView()
            presenter.detachNavigator()
        }
        Log.e("myTag", "LoginActivity onDestroy")
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the presenter under key, so the next onCreate with the same key gets it back
        // instead of a new one.
        PresenterManager.getInstance().savePresenter(presenter, key)
        super.onSaveInstanceState(outState)
    }

    /**
     * Back presses are ignored, so the system back button never leaves the login screen.
     */
    override fun onBackPressed() {
        return
    }

    /**
     * ILinkContract.Navigator
     */
    override fun navigateToLinkScreen(isFromBackStack: Boolean) {
        // Casts the injected view to BaseFragment, which throws if it is not one; the class's
        // simple name is the fragment tag.
        navigate(R.id.fl_container, linkFragment as BaseFragment, isFromBackStack, linkFragment.javaClass.simpleName)
    }
    /**
     * IAuthContract.Navigator
     */
    override fun navigateToAuthScreen(isFromBackStack: Boolean) {
        navigate(R.id.fl_container, authFragment as BaseFragment, isFromBackStack, authFragment.javaClass.simpleName)
    }

    /**
     * IResetPasswordContract.Navigator
     */
    override fun navigateToResetPasswordScreen(isFromBackStack: Boolean) {
        // Opens the recovery screen with no extra intent flags, then finishes so that login is not
        // left beneath it.
        navigate(RecoveryActivity::class.java, 0, false)
        finish()
    }

    /**
     * ILoginContract.Navigator
     */
    override fun navigateToAppScreen(isFromBackStack: Boolean) {
        // SINGLE_TOP reuses a NavigationActivity already at the top of the task; finishing removes
        // login from the back stack.
        navigate(
                NavigationActivity::class.java,
                Intent.FLAG_ACTIVITY_SINGLE_TOP,
                false
        )
        finish()
    }

    interface ILoginActivityListener {
        fun onAuthOpened()
        fun onLinkOpened()
        fun onFingerprintAuthClicked()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are needed: a cancelled fingerprint screen, or a result for any other
        // request code, does not reach the presenter.
        if (resultCode == RESULT_OK && requestCode == 1365) {
            presenter.fingerprintScanSuccess()
        }
    }
}
