/*
 * Hash-check response: the hash string inside data_list, next to the shared fields; the outer and
 * inner classes are both Serializable.
 */
package com.norvarix.library.data.api.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CheckHashResponse(
    @SerializedName("data_list")
    val data: DataList

): BaseResponse(), Serializable   {

    inner class DataList (
        @SerializedName("hash")
        val hash: String
    ) : Serializable
}
