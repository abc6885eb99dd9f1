/*
 * Serializable body that sends the given accept id as a string under the key "id".
 */
package com.norvarix.library.data.api.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AcceptDocumentReadingRequest(acceptId:String): BaseRequest(), Serializable {
    @SerializedName("id")
    val id: String = acceptId
}
