/*
 * Push subscription body with device id, type and name, sent under snake_case keys such as
 * "device_id".
 */
package com.norvarix.library.data.api.model.request

import com.google.gson.annotations.SerializedName

class SubscribeOnPushNotificationsRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("device_type") val deviceType: String,
    @SerializedName("device_name") val deviceName: String
): BaseRequest()
