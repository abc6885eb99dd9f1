/*
 * Comment-posting response; data_list carries only an id string, next to the shared error and
 * message fields.
 */
package com.norvarix.library.data.api.model.response

import com.google.gson.annotations.SerializedName

class LeaveDocumentCommentResponse(
    @SerializedName("data_list")
    val data: LibraryDocumentCommentResponseData
) : BaseResponse() {

    inner class LibraryDocumentCommentResponseData(
        @SerializedName("id")
        val id: String
    )
}
