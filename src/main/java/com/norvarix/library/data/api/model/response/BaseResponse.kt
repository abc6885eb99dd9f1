/*
 * Base of the API response models here: Gson fills error and message from the JSON keys of those
 * names, and toString prints both.
 */
package com.norvarix.library.data.api.model.response

import com.google.gson.annotations.SerializedName

open class BaseResponse {

    @SerializedName("error")
    var error: Int = 1

    @SerializedName("message")
    val message: String = "Success"


    override fun toString(): String {
        return "BaseResponse(error=$error, message='$message')"
    }
}
