/*
 * An IApiError Gson fills from "message" and "error" keys; missing keys leave "Success" and 0, and
 * the message constructor keeps error 0.
 */
package com.norvarix.librarysdk.data.api.model.response

import com.google.gson.annotations.SerializedName

class ApiError() : IApiError {

    @SerializedName("message")
    override var message: String = "Success"
    @SerializedName("error")
    override var error: Int = 0
        private set

    constructor(message: String) : this() {
        this.message = message
    }

    override fun toString(): String {
        return "ApiError(error=$error, message='$message')"
    }

}
