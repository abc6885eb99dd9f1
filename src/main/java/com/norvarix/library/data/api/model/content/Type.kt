package com.norvarix.library.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A document type. The color arrives as a hex string and is turned into LibraryColor by the
 * deserializer ApiFactory registers; a plain Gson reads it back from its own stored form.
 */
data class Type(
    @SerializedName("name")
    var name: String?,
    @SerializedName("color")
    var color: LibraryColor
) : Serializable
