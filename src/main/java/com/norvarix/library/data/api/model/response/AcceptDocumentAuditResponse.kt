/*
 * Response to accepting a document audit: the shared error and message fields, plus an inner class
 * holding an id.
 */
package com.norvarix.library.data.api.model.response

import com.google.gson.annotations.SerializedName

class AcceptDocumentAuditResponse : BaseResponse() {

    inner class LibraryDocumentAuditResponseData(
        @SerializedName("id")
        val id: String
    )
}
