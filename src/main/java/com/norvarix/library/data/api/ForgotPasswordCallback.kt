/*
 * Reports the outcome of a forgot-password request to a Repository.Listener, and a success carries
 * no data, so ForgotPasswordODM is built empty. onResponse sorts replies first by HTTP status and
 * then by the body's error code. onFailure covers calls that produced no usable response.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.BaseResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.ForgotPasswordODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordCallback(private val listener: Repository.Listener) : Callback<BaseResponse> {
    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            // The body must be present and report error 0. Anything else, including a 2xx reply
            // with an empty body, falls to the error branch.
            if (response.body() != null && response.body()!!.error == 0) {
                listener.onSuccess(ForgotPasswordODM())
            } else {
                try {
                    val gson = GsonBuilder().create()
                    val error = gson.fromJson(gson.toJson(response.body()), ApiError::class.java) ?: ApiError(response.message())
                    listener.onError(error)
                } catch (ex: IOException) {
                    // Throwable(msg).localizedMessage yields msg itself, so onFailure gets the
                    // body's message, or null when the body is null.
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                } catch (ex: IllegalStateException) {
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                }
            }
        } else {
            // For a non-2xx reply, Retrofit puts the server's payload in errorBody, and it is
            // parsed into ApiError here; a body that cannot be read or parsed goes to onFailure.
            listener.onErrorReply(response)
        }
    }

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        listener.onFailure(t.localizedMessage)
    }
}
