/*
 * Request model that identifies a device by its deviceId string alone.
 */
package com.norvarix.library.data.repo.model.income.web

import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel

class UnsubscribeFromPushNotificationIDM(val deviceId: String) : IncomeDataModel()
