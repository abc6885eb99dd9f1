/*
 * Language-change response whose data_list object is read as a LibraryLanguage.
 */
package com.norvarix.library.data.api.model.response

import com.google.gson.annotations.SerializedName

class SetLanguageResponse(
    @SerializedName("data_list")
    val dataList: LibraryLanguage
) : BaseResponse()
