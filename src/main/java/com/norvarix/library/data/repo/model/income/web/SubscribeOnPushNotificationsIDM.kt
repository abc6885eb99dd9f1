/*
 * Request model with three required device strings: an id, a type and a name.
 */
package com.norvarix.library.data.repo.model.income.web

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class SubscribeOnPushNotificationsIDM(
    val deviceId: String,
    val deviceType: String,
    val deviceName: String
) : IncomeDataModel()
