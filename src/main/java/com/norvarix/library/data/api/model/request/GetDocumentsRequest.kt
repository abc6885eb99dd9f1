/*
 * Document list filter: the caller sets need_action and need_audit, while "my" is always sent as
 * true.
 */
package com.norvarix.library.data.api.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GetDocumentsRequest(@SerializedName("need_action") val need_action: Boolean, @SerializedName("need_audit") val need_audit: Boolean
): BaseRequest(), Serializable {
    @SerializedName("my")
    val my: Boolean = true
}
