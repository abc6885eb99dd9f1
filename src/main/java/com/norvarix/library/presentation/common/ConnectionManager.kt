package com.norvarix.library.presentation.common

import android.content.Context
import android.net.ConnectivityManager

/**
 * Answers from the system ConnectivityManager at call time, so every call reflects the current
 * network. The application context is kept, so holding this does not leak an activity.
 */
@Suppress("DEPRECATION")
class ConnectionManager(context: Context) : ConnectionManagerInterface {

    private val appContext: Context = context.applicationContext ?: context

    /**
     * True when an active network exists and is connected. Connected does not guarantee the
     * server is reachable.
     */
    override fun isInternetAvailable(): Boolean {
        val connectivityManager =
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return false
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }
}
