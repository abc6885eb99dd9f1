/*
 * Gson body for a document audit reply; unless given, the reply text is a fixed placeholder and
 * accept is false.
 */
package com.norvarix.library.data.api.model.request

import com.google.gson.annotations.SerializedName

class AcceptDocumentAuditRequest(
    @SerializedName("id_document")
    val id: Int,
    @SerializedName("response")
    val response: String = "Audit comments",
    @SerializedName("accept")
    val accept: Boolean = false
)
