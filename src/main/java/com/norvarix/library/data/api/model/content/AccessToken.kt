/*
 * Same shape as LibraryAccessToken: a serializable value with a mutable expiry timestamp.
 */
package com.norvarix.library.data.api.model.content

import java.io.Serializable

data class AccessToken(
    val value: String = "",
    var expireTimestamp: Long = 0
) : Serializable
