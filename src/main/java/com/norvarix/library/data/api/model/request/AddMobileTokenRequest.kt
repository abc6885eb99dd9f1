/*
 * Body sending a referer, a token and the device name, the last under "device_name".
 */
package com.norvarix.library.data.api.model.request

import com.google.gson.annotations.SerializedName

class AddMobileTokenRequest(
    @SerializedName("referer") val referer: String,
    @SerializedName("token") val token: String,
    @SerializedName("device_name") val deviceName: String
): BaseRequest()
