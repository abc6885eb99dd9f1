/*
 * Response whose data_list holds two integers from need_action and need_audit; each defaults to 0
 * when the class is built in Kotlin without them.
 */
package com.norvarix.library.data.api.model.response

import com.google.gson.annotations.SerializedName

data class GetDocumentsTypesINeedResponse (
    @SerializedName("data_list")
    val data_list: DataList
) : BaseResponse() {

    inner class DataList(
        @SerializedName("need_action")
        val needAction: Int = 0,

        @SerializedName("need_audit")
    val needAudit: Int = 0
    )
}
