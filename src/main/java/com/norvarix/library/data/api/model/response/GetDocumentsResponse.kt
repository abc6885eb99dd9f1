/*
 * Document-list response; the documents array inside the JSON data_list object becomes
 * libraryDocuments, an ArrayList of Document items.
 */
package com.norvarix.library.data.api.model.response

import com.norvarix.library.data.api.model.content.Document
import com.google.gson.annotations.SerializedName

data class GetDocumentsResponse(
    @SerializedName("data_list")
    val dataList: DataList

) : BaseResponse() {
    inner class DataList(
        @SerializedName("documents")
        val libraryDocuments: ArrayList<Document>
    )
}
