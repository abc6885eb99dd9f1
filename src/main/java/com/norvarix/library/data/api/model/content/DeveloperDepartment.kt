/*
 * Gson model that pairs a nullable id, read as a String, with a nullable name.
 */
package com.norvarix.library.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeveloperDepartment(
    @SerializedName("id")
    var id: String?,
    @SerializedName("name")
    var name: String?
) : Serializable
