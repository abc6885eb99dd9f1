/*
 * Extends BaseResponse with one AvatarData object read from the "data_list" key, not a list.
 */
package com.norvarix.librarysdk.data.api.model.response

import com.norvarix.library.data.api.model.response.BaseResponse
import com.google.gson.annotations.SerializedName

class UploadAvatarResponse(
    @SerializedName("data_list") val dataList: AvatarData
) : BaseResponse()
