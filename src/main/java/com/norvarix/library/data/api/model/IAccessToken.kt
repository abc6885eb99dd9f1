/*
 * Contract for storing, reading and clearing the current LibraryAccessToken.
 */
package com.norvarix.library.data.api.model

interface IAccessToken {

    fun storeAccessToken(token: LibraryAccessToken)

    val accessToken : LibraryAccessToken

    fun clearAccessToken()
}
