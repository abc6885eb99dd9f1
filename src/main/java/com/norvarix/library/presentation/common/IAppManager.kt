package com.norvarix.library.presentation.common

/**
 * This is a general interface for
 * managing the application.
 */
interface IAppManager {
    /**
     * This method closes the application.
     */
    fun closeApp()
}
