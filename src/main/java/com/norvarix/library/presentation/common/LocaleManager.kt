package com.norvarix.library.presentation.common

/**
 * Manager of the user locale.
 *
 *
 */
interface LocaleManager {
    /**
     * Hook that tells that user data was updated.
     *
     */
    fun userDataWasUpdated()
}
