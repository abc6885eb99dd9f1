/*
 * Delivers the notification list from a Retrofit reply to a Repository.Listener as a
 * GetNotificationListODM, or else the matching error signal. A 2xx reply is checked for error 0
 * before its data is read. Other 2xx bodies are converted to ApiError, and non-2xx replies go to
 * onErrorReply.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.GetNotificationListResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.GetNotificationListODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetNotificationListCallback (private val listener: Repository.Listener) : Callback<GetNotificationListResponse> {
    override fun onResponse(call: Call<GetNotificationListResponse>, response: Response<GetNotificationListResponse>) {
        if (response.isSuccessful) {
            if (response.body() != null && response.body()!!.error == 0) {
                // Unlike the envelope itself, dataList is asserted with !!, so a body reporting
                // error 0 must carry it.
                listener.onSuccess(GetNotificationListODM(response.body()!!.dataList!!.notificationList))
            } else {
                try {
                    val gson = GsonBuilder().create()
                    val error = gson.fromJson(gson.toJson(response.body()), ApiError::class.java) ?: ApiError(response.message())
                    listener.onError(error)
                } catch (ex: IOException) {
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                } catch (ex: IllegalStateException) {
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                }
            }
        } else {
            listener.onErrorReply(response)
        }
    }

    /**
     * Retrofit calls this when no HTTP reply was received or the reply could not be converted.
     * Only the localized message is forwarded, and it may be null.
     */
    override fun onFailure(call: Call<GetNotificationListResponse>, t: Throwable) {
        listener.onFailure(t.localizedMessage)
    }
}
