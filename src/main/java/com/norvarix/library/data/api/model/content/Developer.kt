package com.norvarix.library.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The author of a document; only the display name is sent.
 */
data class Developer(
    @SerializedName("name")
    var name: String?
) : Serializable
