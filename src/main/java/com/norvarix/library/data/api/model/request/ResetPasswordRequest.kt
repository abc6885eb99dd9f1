/*
 * Hash plus password body; unlike most requests here, it does not extend BaseRequest.
 */
package com.norvarix.library.data.api.model.request

import com.google.gson.annotations.SerializedName

class ResetPasswordRequest(@SerializedName("hash") val hash: String, @SerializedName("password") val password: String)
