package com.norvarix.library.data.api.model

interface ITokenZastariv {

    fun notifyTokenZastarivListener()

    fun addTokenZastarivListener(listener : LibraryAccessTokenTracker)

    /**
     * Returns a MutableList, so callers can change the registered listeners directly.
     */
    var tokenZastarivListenerList : MutableList<LibraryAccessTokenTracker>

    fun removeTokenZastarivListener(listener : LibraryAccessTokenTracker)
}
