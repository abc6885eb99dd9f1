package com.norvarix.library.data.api.model

import com.norvarix.library.data.api.ApiSDK

/**
 * Subclasses implement onTokenZastariv. Call stopTracking to undo startTracking's registration.
 */
abstract class LibraryAccessTokenTracker {

    abstract fun onTokenZastariv()

    fun startTracking() {
        ApiSDK.CONFIG.addTokenZastarivListener(listener = this)
    }

    fun stopTracking() {
        ApiSDK.CONFIG.removeTokenZastarivListener(listener = this)
    }
}
