package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.BaseResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.UnsubscribeFromPushNotificationODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reports a push unsubscription; success carries no data from the response.
 */
class UnsubscribeFromPushNotificationsCallback(private val listener: Repository.Listener) : Callback<BaseResponse> {

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            // Success needs a body whose error code is 0; otherwise the error body is tried.
            if (response.body() != null && response.body()!!.error == 0) {
                listener.onSuccess(UnsubscribeFromPushNotificationODM())

            } else {
                // string() consumes the error body, so it can be read only once per response.
                try {
                    val gson = GsonBuilder().create()
                    // A successful response has no error body, so parsing may yield null
                    val error: ApiError? = gson.fromJson(response.errorBody()?.string(), ApiError::class.java)

                    if (error != null) listener.onError(error)
                    else listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                } catch (e: IOException) {
                    // An unreadable error body falls back to the body's message, which may be
                    // null.
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                } catch (e: IllegalStateException) {
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                }
            }
        }
    }

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        listener.onFailure(t.localizedMessage)
    }
}
