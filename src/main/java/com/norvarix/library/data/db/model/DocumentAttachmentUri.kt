/*
 * Pairs a document id with a string map of attachments under Gson JSON keys.
 */
package com.norvarix.library.data.db.model

import com.google.gson.annotations.SerializedName

data class DocumentAttachmentUri(
        @SerializedName("document_id") val documentId: String,
        @SerializedName("attachment_list") val attachmentUriList: HashMap<String, String>
)
