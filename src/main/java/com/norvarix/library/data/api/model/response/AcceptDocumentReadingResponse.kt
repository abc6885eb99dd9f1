/*
 * Response to accepting a document reading: the shared error and message fields, plus an inner
 * class holding an id.
 */
package com.norvarix.library.data.api.model.response

import com.google.gson.annotations.SerializedName

class AcceptDocumentReadingResponse : BaseResponse() {

    inner class LibraryDocumentAcceptResponseData(
        @SerializedName("id")
        val id: String
    )
}
