/*
 * Serializable body pairing a numeric id with the comment text, keyed "id" and "comment".
 */
package com.norvarix.library.data.api.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LeaveDocumentCommentRequest(@SerializedName("id") val id: Int, @SerializedName("comment") val comment: String): BaseRequest(), Serializable
