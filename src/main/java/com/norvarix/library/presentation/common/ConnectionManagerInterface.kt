package com.norvarix.library.presentation.common

/**
 * General interface that managers connection with the internet.
 */
interface ConnectionManagerInterface {
    /**
     * Defines is internet available.
     */
    fun isInternetAvailable(): Boolean
}
