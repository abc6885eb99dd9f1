/*
 * Document-detail response whose data_list object is parsed directly into a LibraryObject.
 */
package com.norvarix.library.data.api.model.response

import com.norvarix.library.data.api.model.content.LibraryObject
import com.google.gson.annotations.SerializedName

class GetDocumentDetailResponse(
    @SerializedName("data_list")
    val data: LibraryObject
) : BaseResponse()
