/*
 * A serializable token value with its expiry timestamp; the defaults are an empty string and zero.
 */
package com.norvarix.library.data.api.model

import java.io.Serializable

data class LibraryAccessToken(
    val value: String = "",
    var expireTimestamp: Long = 0
) : Serializable
