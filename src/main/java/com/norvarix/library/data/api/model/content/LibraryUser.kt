package com.norvarix.library.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A user as named in comments and assignments; only the display name is read.
 */
data class LibraryUser(
    @SerializedName("name")
    var name: String?
) : Serializable
