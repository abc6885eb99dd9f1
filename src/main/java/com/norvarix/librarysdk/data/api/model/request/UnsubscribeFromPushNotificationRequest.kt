package com.norvarix.librarysdk.data.api.model.request

import com.norvarix.library.data.api.model.request.BaseRequest
import com.google.gson.annotations.SerializedName

/**
 * The device is identified only by its id, sent under the JSON key "device_id", the same key the
 * subscribe request uses.
 */
class UnsubscribeFromPushNotificationRequest(@SerializedName("device_id") val deviceId: String) : BaseRequest()
