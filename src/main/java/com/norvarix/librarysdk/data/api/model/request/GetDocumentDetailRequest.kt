/*
 * A BaseRequest carrying one string id that Gson serializes under the key "id".
 */
package com.norvarix.librarysdk.data.api.model.request

import com.norvarix.library.data.api.model.request.BaseRequest
import com.google.gson.annotations.SerializedName

class GetDocumentDetailRequest(@SerializedName("id") val id: String) : BaseRequest() {
}
