/*
 * Token login body with a referer; mobile_app defaults to true unless the caller passes false.
 */
package com.norvarix.library.data.api.model.request

import com.google.gson.annotations.SerializedName

class AuthByTokenRequest(
    @SerializedName("referer") val referer: String,
    @SerializedName("token") val token: String,
    @SerializedName("mobile_app") val mobileApp: Boolean = true
): BaseRequest()
