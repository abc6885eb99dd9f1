/*
 * Gson model of one action entry. Every field is nullable, so any key missing from the JSON leaves
 * its field null.
 */
package com.norvarix.library.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Action(
    @SerializedName("id")
    var id: Int?,
    @SerializedName("distribution")
    var distribution: String?,
    @SerializedName("open")
    var open: Boolean?,
    @SerializedName("accept")
    var accept: Boolean?,
    @SerializedName("download")
    var download: Boolean?
) : Serializable
