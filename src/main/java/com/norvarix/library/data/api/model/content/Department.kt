package com.norvarix.library.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A department an assignment goes to. id is a String, as in DeveloperDepartment.
 */
data class Department(
    @SerializedName("id")
    var id: String?,
    @SerializedName("name")
    var name: String?
) : Serializable
