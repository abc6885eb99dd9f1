/*
 * Application entry point that, on startup, sets up the library SDK, the app preferences and the
 * repository, then asks the repository to load the user and registers a notification channel. SDK
 * setup wires two callbacks: a token-expiry tracker and a license-expiry listener, which open the
 * login-redirect and license screens. The companion object holds the repository, preferences and a
 * lazily built component, so other code can reach them once onCreate has run. If the stored token
 * is already invalid at launch, the login redirect opens at once.
 */
package com.norvarix.library

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import com.norvarix.library.data.api.ApiSDK
import com.norvarix.library.data.api.model.ILicenseExpired
import com.norvarix.library.data.api.model.LibraryAccessTokenTracker
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.RepositoryInterface
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel
import com.norvarix.library.data.repo.model.outcome.web.GetDocumentTypesINeedODM
import com.norvarix.library.domain.di.DaggerIAppComponent
import com.norvarix.library.domain.di.IAppComponent
import com.norvarix.library.presentation.license.LicenseScreenActivity
import com.norvarix.library.presentation.login_redirect.LoginRedirectActivity
import com.norvarix.librarysdk.data.api.model.response.ApiError

class Global : Application() {

    /**
     * Kept as a field so the same instance is handed to ApiSDK.CONFIG.addLicenseExpiredListener;
     * it is assigned inside initLibrarySDK, during onCreate.
     */
    lateinit var licenceListener : ILicenseExpired.Listener

    override fun onCreate() {
        super.onCreate()
        // Runs first so ApiSDK.CONFIG exists before anything later in onCreate runs.
        initLibrarySDK()
        appPref = getSharedPreferences("Luboe", Context.MODE_PRIVATE)

        initRepo()

        // The non-null assertion holds because initRepo has just assigned repo.
        repo!!.loadUser(object :Repository.Listener{
            override fun onSuccess(outcomeData: OutcomeDataModel) {

            }

            override fun onFailure(message: String) {

            }

            override fun onError(error: ApiError) {

            }
        })

        Log.e("myTag", "Global onCreate")
        createNotificationChannel()
    }

    fun response(): GetDocumentTypesINeedODM{
        return GetDocumentTypesINeedODM(1, 2)
    }

    private fun initRepo(){
        repo = Repository()
        repo!!.init(applicationContext)
    }

    private fun initLibrarySDK(){

        // Must come before any ApiSDK.CONFIG use below, since CONFIG is lateinit and would throw
        // if read before initialize.
        ApiSDK.initialize(context = this)

        val tokenExpiredListener = object: LibraryAccessTokenTracker(){
            //когда слушатель сообщит об устаревании токена, сразу запуск активити LoginRedirectActivity
            override fun onTokenExpired() {
                startLoginRedirect()
                Log.e("myTag", "Global initLibrarySDK/onTokenExpired")
            }
        }
        tokenExpiredListener.startTracking()

        licenceListener = object : ILicenseExpired.Listener{
            override fun licenseExpired() {
                openLicenseScreen()
                Log.e("myTag", "Global licenseExpired")

            }
        }
        // ApiSDK keeps only one license listener, so this call replaces any listener registered
        // earlier.
        ApiSDK.CONFIG.addLicenseExpiredListener(licenceListener)

        //Токен может быть просрочен по времени или удалён
        if (!ApiSDK.CONFIG.isAuthTokenValid() ){
            // Covers a token that expired or was cleared while the app was not running, since no
            // expiry callback would fire for that case.
            startLoginRedirect()
        }
    }

    private fun startLoginRedirect(){
        val intent = Intent(applicationContext, LoginRedirectActivity::class.java)
        // Required because the activity is started from the Application context rather than from
        // an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        Log.e("myTag", "Global startLoginRedirect")
    }

    private fun openLicenseScreen(){
        val intent = Intent(applicationContext, LicenseScreenActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        Log.e("myTag", "Global openLicenseScreen")
    }

    companion object {

        /**
         * Null until onCreate calls initRepo.
         */
        var repo: RepositoryInterface? = null
        /**
         * The component is built on first access, not at class load.
         */
        val component: IAppComponent by lazy {
            DaggerIAppComponent.builder()
                .build()
        }
        /**
         * Null until onCreate assigns it.
         */
        var appPref: SharedPreferences? = null

    }

    private fun createNotificationChannel(){
        // Notification channels exist only from API 26, so older versions skip this step.
        if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = getString(R.string.norvarix_notification_channel)
            val channelName = getString(R.string.default_notification_channel_name)
            val notificationChannel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_LOW
            )
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                notificationChannel
            )
        }
    }
}
