/*
 * Result wrapping a list of Notification objects; both the property and the list itself can be
 * changed after construction.
 */
package com.norvarix.library.data.repo.model.outcome.web

import com.norvarix.library.data.api.model.content.Notification
import com.norvarix.library.data.repo.model.outcome.repo.OutcomeDataModel

class GetNotificationListODM(
    var notificationList: ArrayList<Notification>
) : OutcomeDataModel()
