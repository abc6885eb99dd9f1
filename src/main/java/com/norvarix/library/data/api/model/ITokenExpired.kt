/*
 * Declares a contract for holding LibraryAccessTokenTracker listeners in a mutable list, with add,
 * remove and notify calls.
 */
package com.norvarix.library.data.api.model

interface ITokenExpired {

    fun notifyTokenExpiredListener()

    fun addTokenExpiredListener(listener : LibraryAccessTokenTracker)

    /**
     * Being a var in an interface, every implementer must supply both a getter and a setter.
     */
    var tokenExpiredListenerList : MutableList<LibraryAccessTokenTracker>

    fun removeTokenExpiredListener(listener : LibraryAccessTokenTracker)
}
