/*
 * Position response; the position and department strings inside data_list fill a nested data class
 * that needs no outer instance.
 */
package com.norvarix.library.data.api.model.response

import com.google.gson.annotations.SerializedName

class MyPositionResponse(
    @SerializedName("data_list")
    val dataList: MyPositionResponseDataList
) : BaseResponse() {

    data class MyPositionResponseDataList(
        @SerializedName("position")
        val position : String,
        @SerializedName("department")
        val department : String
    )
}
