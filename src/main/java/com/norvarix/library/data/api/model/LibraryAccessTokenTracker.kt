package com.norvarix.library.data.api.model

import com.norvarix.library.data.api.ApiSDK

/**
 * Subclasses implement onTokenExpired. Call stopTracking to undo startTracking's registration.
 */
abstract class LibraryAccessTokenTracker {

    abstract fun onTokenExpired()

    fun startTracking() {
        ApiSDK.CONFIG.addTokenExpiredListener(listener = this)
    }

    fun stopTracking() {
        ApiSDK.CONFIG.removeTokenExpiredListener(listener = this)
    }
}
