/*
 * Gson model of assignment targets: mutable lists of departments and users, and positions kept as
 * an untyped List<Any>.
 */
package com.norvarix.library.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Assign(
    @SerializedName("departments")
    var departments: MutableList<Department>,
    @SerializedName("positions")
    var positions: List<Any>,
    @SerializedName("users")
    var users: MutableList<LibraryUser>
) : Serializable
