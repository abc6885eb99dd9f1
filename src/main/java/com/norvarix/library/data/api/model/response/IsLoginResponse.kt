/*
 * Login-status response: the user object inside data_list is parsed into userData, next to the
 * shared error and message fields.
 */
package com.norvarix.library.data.api.model.response

import com.norvarix.library.data.api.model.content.UserData
import com.google.gson.annotations.SerializedName

class IsLoginResponse(
    @SerializedName("data_list")
    var dataList : DataList

) : BaseResponse() {

    inner class DataList (
        @SerializedName("user")
        var userData: UserData
    )

}
