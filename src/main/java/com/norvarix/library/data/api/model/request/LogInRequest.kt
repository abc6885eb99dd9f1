/*
 * Serializable body with login and password, both plain strings under their own names.
 */
package com.norvarix.library.data.api.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LogInRequest(@SerializedName("login") val login: String, @SerializedName("password") val password: String): BaseRequest(), Serializable
