package com.norvarix.library.presentation.common

import android.content.Context
import android.net.ConnectivityManager

/**
 * Answers from the system ConnectivityManager at call time, so every call reflects the current
 * network.
 */
@Suppress("DEPRECATION")
class ConnectionManager(private val context: Context) : ConnectionManagerInterface {

    /**
     * True when an active network exists and is connected. Connected does not guarantee the
     * server is reachable.
     */
    override fun isInternetAvailable(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }
}
