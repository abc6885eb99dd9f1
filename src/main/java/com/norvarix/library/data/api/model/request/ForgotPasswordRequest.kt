/*
 * Serializable body holding only the login, sent under the key "login".
 */
package com.norvarix.library.data.api.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ForgotPasswordRequest(@SerializedName("login") val login: String): BaseRequest(), Serializable
