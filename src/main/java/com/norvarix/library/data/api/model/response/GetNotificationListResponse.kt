/*
 * Notification-list response; dataList is nullable, so callers must handle a missing or null
 * data_list before reading notificationList.
 */
package com.norvarix.library.data.api.model.response

import com.norvarix.library.data.api.model.content.Notification
import com.google.gson.annotations.SerializedName

data class GetNotificationListResponse(
    @SerializedName("data_list")
    var dataList: DataList?
) : BaseResponse() {

    data class DataList(
        @SerializedName("notifications")
        var notificationList: ArrayList<Notification>
    )
}
