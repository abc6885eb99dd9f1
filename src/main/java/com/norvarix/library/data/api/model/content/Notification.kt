/*
 * Holds one notification as parsed from JSON by Gson.
 */
package com.norvarix.library.data.api.model.content

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is nullable, idDocument refers to a document, and type is read from the
 * libraryDocumentType key.
 */
data class Notification(
    @SerializedName("date") var date: String?,
    @SerializedName("id") var id: Int?,
    @SerializedName("id_document") var idDocument: Int?,
    @SerializedName("message") var message: String?,
    @SerializedName("timestamp") var timestamp: Int?,
    @SerializedName("title") var title: String?,
    @SerializedName("libraryDocumentType") var type: String?
) : Serializable
