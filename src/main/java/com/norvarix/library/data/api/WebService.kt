/*
 * Turns repository requests into asynchronous HTTP calls. Each method unpacks its input model or
 * reads the shared User.instance, builds a request object, gets a Retrofit service from a new
 * ApiFactory, and enqueues the call. Results come back only through the Repository.Listener passed
 * in. Most calls use a dedicated callback class, while the two document-acceptance calls handle
 * responses inline and route them to onSuccess, onError, onErrorReply or onFailure. No method
 * returns a value, so callers must wait for the listener; one method starts a background service
 * through the Context instead of calling the API.
 */
package com.norvarix.library.data.api

import android.content.Context
import android.content.Intent

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.request.AcceptDocumentAuditRequest
import com.norvarix.library.data.api.model.request.AcceptDocumentReadingRequest
import com.norvarix.library.data.api.model.request.AddMobileTokenRequest
import com.norvarix.library.data.api.model.request.AuthByTokenRequest
import com.norvarix.library.data.api.model.request.BaseRequest
import com.norvarix.library.data.api.model.request.CheckHashRequest
import com.norvarix.library.data.api.model.request.ForgotPasswordRequest
import com.norvarix.library.data.api.model.request.GetDocumentsRequest
import com.norvarix.library.data.api.model.request.LeaveDocumentCommentRequest
import com.norvarix.library.data.api.model.request.LogInRequest
import com.norvarix.library.data.api.model.request.ResetPasswordRequest
import com.norvarix.library.data.api.model.request.SubscribeOnPushNotificationsRequest
import com.norvarix.library.data.api.model.request.UpdateSettingsRequest
import com.norvarix.library.data.api.model.response.AcceptDocumentAuditResponse
import com.norvarix.library.data.api.model.response.AcceptDocumentReadingResponse
import com.norvarix.library.data.api.model.service.IApiLibraryDocumentsService
import com.norvarix.library.data.api.model.service.IApiLibraryUserService
import com.norvarix.library.data.db.model.User
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.income.repo.IncomeDataModel
import com.norvarix.library.data.repo.model.income.web.AcceptDocumentAuditIDM
import com.norvarix.library.data.repo.model.income.web.AcceptDocumentReadingIDM
import com.norvarix.library.data.repo.model.income.web.CheckHashIDM
import com.norvarix.library.data.repo.model.income.web.DownloadDocumentDetailsByIdIDM
import com.norvarix.library.data.repo.model.income.web.LeaveDocumentCommentIDM
import com.norvarix.library.data.repo.model.income.web.LogInIDM
import com.norvarix.library.data.repo.model.income.web.MyPositionIDM
import com.norvarix.library.data.repo.model.income.web.ResetPasswordIDM
import com.norvarix.library.data.repo.model.income.web.SetLanguageIDM
import com.norvarix.library.data.repo.model.income.web.SubscribeOnPushNotificationsIDM
import com.norvarix.library.data.repo.model.income.web.UnsubscribeFromPushNotificationIDM
import com.norvarix.library.data.repo.model.income.web.UpdateSettingsIDM
import com.norvarix.library.data.repo.model.income.web.UploadAvatarIDM
import com.norvarix.library.data.repo.model.outcome.repo.DownloadAndSaveAllDocumentsDetailsListByDocumentIdIDM
import com.norvarix.library.data.repo.model.outcome.web.AcceptDocumentAuditODM
import com.norvarix.library.data.repo.model.outcome.web.AcceptDocumentReadingODM
import com.norvarix.library.presentation.util.service.download.DownloadDocumentDetailsService
import com.norvarix.librarysdk.data.api.model.request.GetDocumentDetailRequest
import com.norvarix.librarysdk.data.api.model.request.SetLanguageRequest
import com.norvarix.librarysdk.data.api.model.request.UnsubscribeFromPushNotificationRequest
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.io.IOException
import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback

/**
 * The Context is used only to start the download service; every other method works from its
 * arguments and the User singleton.
 */
class WebService(
    val context: Context
) : WebServiceInterface {
    /**
     * Sends a request with no body, and the outcome reaches the listener only through
     * DownloadDocumentTypesINeedCallback.
     */
    override fun downloadDocumentTypesINeed(listener: Repository.Listener) {
        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
            .getDocumentTypesINeed()
            .enqueue(DownloadDocumentTypesINeedCallback(listener))
    }

    override fun downloadAllDocumentList(listener: Repository.Listener) {
        // The three document-list methods share getDocuments and differ only in the two flags and
        // the callback: all documents sends (false, false), need-audit sends (false, true), and
        // need-action sends (true, false).
        val getDocumentsRequest = GetDocumentsRequest(false, false)
        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
            .getDocuments(getDocumentsRequest)
            .enqueue(DownloadAllDocumentListCallback(listener))
    }

    override fun downloadNeedAuditDocumentList(listener: Repository.Listener) {
        val getDocumentsRequest = GetDocumentsRequest(false, true)
        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
            .getDocuments(getDocumentsRequest)
            .enqueue(DownloadNeedAuditDocumentListCallback(listener))
    }

    override fun downloadNeedActionDocumentList(listener: Repository.Listener) {
        val getDocumentsRequest = GetDocumentsRequest(true, false)
        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
            .getDocuments(getDocumentsRequest)
            .enqueue(DownloadNeedActionDocumentListCallback(listener))
    }

    override fun downloadDocumentDetailsById(
        listener: Repository.Listener,
        data: IncomeDataModel) {
        // The unchecked cast throws ClassCastException before any request is built if the caller
        // passes another IncomeDataModel subtype.
        val idm = data as DownloadDocumentDetailsByIdIDM
        val getDocumentDetailRequest = GetDocumentDetailRequest(idm.id)
        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
            .getDocumentDetail(getDocumentDetailRequest)
            .enqueue(DownloadDocumentDetailsByIdCallback(listener))
    }

    // The details are downloaded by a background service, the listener is not notified here
    override fun downloadAllDocumentsDetailsListByDocumentId(
        listener: Repository.Listener,
        data: IncomeDataModel) {
        val list: ArrayList<String> = (data as DownloadAndSaveAllDocumentsDetailsListByDocumentIdIDM).list
        val intent = Intent(context, DownloadDocumentDetailsService::class.java)
        // The id list travels as one JSON string under the DOCUMENTS_DETAILS_ID extra, so the
        // receiving service has to read that key and parse the array back; for example, ids a and
        // b become ["a","b"].
        intent.putExtra("DOCUMENTS_DETAILS_ID", Gson().toJson(list))
        context.startService(intent)
    }

    override fun leaveDocumentComment(
        listener: Repository.Listener,
        data: LeaveDocumentCommentIDM) {
        // The document id and comment text are passed unchanged, and LeaveDocumentCommentCallback
        // owns all reply handling.
        val param = LeaveDocumentCommentRequest(data.id, data.comment)
        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
            .leaveDocumentComment(param)
            .enqueue(LeaveDocumentCommentCallback(listener))
    }

    override fun acceptDocumentReading(
        listener: Repository.Listener,
        data: AcceptDocumentReadingIDM) {
        val param = AcceptDocumentReadingRequest(data.id)
        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
            .acceptDocumentReading(param)
            .enqueue(object : Callback<AcceptDocumentReadingResponse> {
                override fun onResponse(
                    call: Call<AcceptDocumentReadingResponse>,
                    response: retrofit2.Response<AcceptDocumentReadingResponse>) {
                    // Success needs both an HTTP 2xx status and error == 0 in the body; a 2xx
                    // reply with a nonzero error, or with no body at all, falls to the else
                    // branch.
                    if (response.isSuccessful) {
                        if (response.body()?.error == 0) {
                            // The !! cannot throw here, because error == 0 only holds when body()
                            // is non-null.
                            listener.onSuccess(AcceptDocumentReadingODM(response.body()!!.message))
                        } else {
                            try {
                                val gson = GsonBuilder().create()
                                // The typed body is serialized back to JSON and read as ApiError,
                                // carrying over fields whose names match. With a null body, toJson
                                // yields "null", fromJson returns null, and the elvis falls back
                                // to an ApiError built from the HTTP status message.
                                val error = gson.fromJson(gson.toJson(response.body()), ApiError::class.java) ?: ApiError(response.message())
                                listener.onError(error)
                            } catch (e: IOException) {
                                // Throwable(msg).localizedMessage is just msg, so onFailure
                                // receives the body's message text, or null when there is no body.
                                listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                            } catch (e: IllegalStateException) {
                                listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                            }
                        }
                    } else {
                        // For a non-2xx status the error body is parsed into ApiError and handed
                        // to onError; a body that cannot be read or parsed goes to onFailure.
                        listener.onErrorReply(response)
                    }
                }

                // Runs when no HTTP response is obtained, such as on a network error; only the
                // throwable's message is passed on, not the throwable itself.
                override fun onFailure(call: Call<AcceptDocumentReadingResponse>, t: Throwable) {
                    listener.onFailure(t.localizedMessage)
                }
            })
    }

    override fun acceptDocumentAudit(
        listener: Repository.Listener,
        data: AcceptDocumentAuditIDM) {
        // Follows the same flow as acceptDocumentReading, but sends the notes and the accept flag
        // along with the document id.
        val param = AcceptDocumentAuditRequest(data.id, data.notes, data.accept)
        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
            .acceptDocumentAudit(param)
            .enqueue(object : Callback<AcceptDocumentAuditResponse> {
                override fun onResponse(
                    call: Call<AcceptDocumentAuditResponse>,
                    response: retrofit2.Response<AcceptDocumentAuditResponse>) {
                    if (response.isSuccessful) {
                        if (response.body()?.error == 0) {
                            // As in the reading flow, error == 0 guarantees a non-null body, so
                            // the !! cannot throw, and only the message string reaches the
                            // listener.
                            listener.onSuccess(AcceptDocumentAuditODM(response.body()!!.message))
                        } else {
                            try {
                                val gson = GsonBuilder().create()
                                // The same null-body fallback applies: "null" parses to null, and
                                // the status message fills the ApiError.
                                val error = gson.fromJson(
                                    gson.toJson(response.body()),
                                    ApiError::class.java
                                ) ?: ApiError(response.message())
                                listener.onError(error)
                            } catch (e: IOException) {
                                listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                            } catch (e: IllegalStateException) {
                                listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                            }
                        }
                    } else {
                        // The whole Response goes to the listener, unlike the success path, which
                        // passes only the message.
                        listener.onErrorReply(response)
                    }
                }

                override fun onFailure(call: Call<AcceptDocumentAuditResponse>, t: Throwable) {
                    listener.onFailure(t.localizedMessage)
                }
            })
    }

    override fun getNotificationList(listener: Repository.Listener) {
        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
            .getNotificationList()
            .enqueue(GetNotificationListCallback(listener))
    }

    override fun subscribeOnPushNotifications(
        listener: Repository.Listener,
        data: SubscribeOnPushNotificationsIDM) {
        // Device id, type and name are copied straight from the model, while unsubscribing sends
        // only the device id.
        val param = SubscribeOnPushNotificationsRequest(data.deviceId, data.deviceType, data.deviceName)
        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
            .subscribeOnPushNotifications(param)
            .enqueue(SubscribeOnPushNotificationsCallback(listener))
    }

    override fun unsubscribeFromPushNotifications(
        listener: Repository.Listener,
        data: UnsubscribeFromPushNotificationIDM
    ) {
        val param = UnsubscribeFromPushNotificationRequest(data.deviceId)
        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
            .unsubscribeFromPushNotifications(param)
            .enqueue(UnsubscribeFromPushNotificationsCallback(listener))
    }

    override fun logIn(listener: Repository.Listener, data: LogInIDM) {
        // Login and password are passed as given, with no local check for empty values before the
        // call is enqueued.
        val param = LogInRequest(data.login, data.password)
        ApiFactory().getApiService(IApiLibraryUserService::class.java)
            .logIn(param)
            .enqueue(LogInCallback(listener))
    }

    override fun isLoggedIn(listener: Repository.Listener) {
        // Sends no body, so whatever IsLoggedInCallback reports comes solely from the server
        // reply.
        ApiFactory().getApiService(IApiLibraryUserService::class.java)
            .isLogin()
            .enqueue(IsLoggedInCallback(listener))
    }

    override fun updateSettings(listener: Repository.Listener, data: UpdateSettingsIDM) {
        // The six settings fields are copied into the request in constructor order, so this list
        // must stay aligned with UpdateSettingsRequest's parameters.
        val param = UpdateSettingsRequest(data.name, data.surname, data.email, data.additionalEmails, data.password, data.photo)
        ApiFactory().getApiService(IApiLibraryUserService::class.java)
            .updateSettings(param)
            .enqueue(UpdateSettingsCallback(listener))
    }

    override fun logOut(listener: Repository.Listener) {
        ApiFactory().getApiService(IApiLibraryUserService::class.java)
            .logOut()
            .enqueue(LogOutCallback(listener))
    }

    override fun setLanguage(listener: Repository.Listener, data: SetLanguageIDM) {
        val param = SetLanguageRequest(data.language)
        ApiFactory().getApiService(IApiLibraryUserService::class.java)
            .setLanguage(param)
            .enqueue(SetLanguageCallback(listener))
    }

    override fun uploadAvatar(listener: Repository.Listener, data: UploadAvatarIDM) {
        val file = data.avatar
        // The file is not read here; OkHttp streams its bytes when the request is written, so the
        // file must still exist when the call actually runs.
        val requestFile = RequestBody.create("image/*".toMediaTypeOrNull(), file)
        // Sent as multipart form field "file" under the local file name, so avatar.jpg is uploaded
        // with the name avatar.jpg.
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val apiService = ApiFactory().getApiService(IApiLibraryUserService::class.java)
        apiService.uploadAvatar(body).enqueue(UploadAvatarCallback(listener))
    }

    override fun forgotPassword(listener: Repository.Listener) {
        // Takes the login from the User singleton rather than from an argument, so
        // User.instance.login must be set before this is called.
        val param = ForgotPasswordRequest(User.instance.login)
        ApiFactory().getApiService(IApiLibraryUserService::class.java)
            .forgotPassword(param)
            .enqueue(ForgotPasswordCallback(listener))
    }

    override fun checkHash(listener: Repository.Listener, data: CheckHashIDM) {
        // checkHash and resetPassword both carry the hash from their model, and resetPassword adds
        // the new password alongside it.
        val param = CheckHashRequest(data.hash)
        ApiFactory().getApiService(IApiLibraryUserService::class.java)
            .checkHash(param)
            .enqueue(CheckHashCallback(listener))
    }

    override fun resetPassword(listener: Repository.Listener, data: ResetPasswordIDM) {
        val param = ResetPasswordRequest(data.hash, data.password)
        ApiFactory().getApiService(IApiLibraryUserService::class.java)
            .resetPassword(param)
            .enqueue(ResetPasswordCallback(listener))
    }

    override fun addMobileToken(listener: Repository.Listener) {
        val param = AddMobileTokenRequest("android",
            User.instance.fingerprintAuthToken,
            User.instance.email + "/android device")
        ApiFactory().getApiService(IApiLibraryUserService::class.java)
            .addMobileToken(param)
            .enqueue(AddMobileTokenCallback(listener))
    }

    override fun authByToken(listener: Repository.Listener) {
        // Uses the same device type and User.instance token that addMobileToken registers; the
        // third argument is fixed at true for every call.
        val param = AuthByTokenRequest("android", User.instance.fingerprintAuthToken, true)
        ApiFactory().getApiService(IApiLibraryUserService::class.java)
            .authByToken(param)
            .enqueue(AuthByTokenCallback(listener))
    }

    override fun myPosition(listener: Repository.Listener, data: MyPositionIDM) {
        val param = BaseRequest()
        ApiFactory().getApiService(IApiLibraryUserService::class.java)
            .myPosition(param)
            .enqueue(MyPositionCallback(listener))
    }
}
