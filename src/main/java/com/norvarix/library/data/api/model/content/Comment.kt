/*
 * Gson model of a comment. The date stays a raw String, so the factory's Gson date format does not
 * apply to it.
 */
package com.norvarix.library.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Comment(
    @SerializedName("id")
    var id: Int,
    @SerializedName("text")
    var text: String,
    @SerializedName("date")
    var date: String,
    @SerializedName("user")
    var libraryUser: LibraryUser
) : Serializable
