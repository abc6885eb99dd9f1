/*
 * Declares a callback-style contract for calls to a remote service. Every operation returns Unit
 * and takes a Repository.Listener, so any result or failure has to come back through that listener
 * instead of a return value. Operations that need input take a typed model from the income.web
 * package, except two that take the broader IncomeDataModel.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel
import com.norvarix.library.data.repo.model.income.web.AcceptDocumentAuditIDM
import com.norvarix.library.data.repo.model.income.web.AcceptDocumentReadingIDM
import com.norvarix.library.data.repo.model.income.web.CheckHashIDM
import com.norvarix.library.data.repo.model.income.web.LeaveDocumentCommentIDM
import com.norvarix.library.data.repo.model.income.web.LogInIDM
import com.norvarix.library.data.repo.model.income.web.MyPositionIDM
import com.norvarix.library.data.repo.model.income.web.ResetPasswordIDM
import com.norvarix.library.data.repo.model.income.web.SetLanguageIDM
import com.norvarix.library.data.repo.model.income.web.SubscribeOnPushNotificationsIDM
import com.norvarix.library.data.repo.model.income.web.UnsubscribeFromPushNotificationIDM
import com.norvarix.library.data.repo.model.income.web.UpdateSettingsIDM
import com.norvarix.library.data.repo.model.income.web.UploadAvatarIDM

/**
 * No method returns a value, so a caller that needs the outcome must wait for the listener. The
 * interface itself does not fix when that callback happens or on which thread.
 */
interface WebServiceInterface {

    /**
     * The credentials travel in LogInIDM, and success or failure is reported only through the
     * listener.
     */
    fun logIn(listener: Repository.Listener, data: LogInIDM)

    fun logOut(listener: Repository.Listener)

    fun checkHash(listener: Repository.Listener, data: CheckHashIDM)

    fun resetPassword(listener: Repository.Listener, data: ResetPasswordIDM)

    fun authByToken(listener: Repository.Listener)

    fun forgotPassword(listener: Repository.Listener)

    fun myPosition(listener: Repository.Listener, data: MyPositionIDM)

    fun getNotificationList(listener: Repository.Listener)

    fun setLanguage(listener: Repository.Listener, data: SetLanguageIDM)

    fun updateSettings(listener: Repository.Listener, data: UpdateSettingsIDM)

    fun subscribeOnPushNotifications(listener: Repository.Listener, data: SubscribeOnPushNotificationsIDM)

    fun unsubscribeFromPushNotifications(listener: Repository.Listener, data: UnsubscribeFromPushNotificationIDM)

    fun addMobileToken(listener: Repository.Listener)

    fun uploadAvatar(listener: Repository.Listener, data: UploadAvatarIDM)

    /**
     * Even this yes-or-no check answers through the listener rather than a Boolean return, so
     * callers cannot read it synchronously.
     */
    fun isLoggedIn(listener: Repository.Listener)

    /**
     * This call and downloadAllDocumentsDetailsListByDocumentId accept the general IncomeDataModel
     * type instead of a dedicated IDM, so any IncomeDataModel value type-checks here.
     */
    fun downloadDocumentDetailsById(listener: Repository.Listener, data: IncomeDataModel)

    fun acceptDocumentReading(listener: Repository.Listener, data: AcceptDocumentReadingIDM)

    fun acceptDocumentAudit(listener: Repository.Listener, data: AcceptDocumentAuditIDM)

    fun leaveDocumentComment(listener: Repository.Listener, data: LeaveDocumentCommentIDM)

    fun downloadNeedAuditDocumentList(listener: Repository.Listener)

    fun downloadNeedActionDocumentList(listener: Repository.Listener)

    fun downloadAllDocumentsDetailsListByDocumentId(listener: Repository.Listener, data: IncomeDataModel)

    fun downloadDocumentTypesINeed(listener: Repository.Listener)

    fun downloadAllDocumentList(listener: Repository.Listener)

}
