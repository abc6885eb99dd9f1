/*
 * Login response: data_list gives a token, a redirect flag and url, which is read from the JSON
 * key link rather than url.
 */
package com.norvarix.library.data.api.model.response

import com.google.gson.annotations.SerializedName

class LoginResponse(
    @SerializedName("data_list")
    val data: LibraryLogInData

) : BaseResponse() {
    inner class LibraryLogInData(
        @SerializedName("token")
        val token: String,

        @SerializedName("redirect")
        val redirect: Boolean,

        @SerializedName("link")
        val url: String
    )


}
