/*
 * Reports a password reset's outcome to the Repository listener. Body error code 0 in a 2xx reply
 * gives an empty ResetPasswordODM, and another code is copied into ApiError. A non-2xx reply is
 * passed on raw, and a thrown request becomes a message.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.BaseResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.ResetPasswordODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResetPasswordCallback(private val listener: Repository.Listener) : Callback<BaseResponse> {

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        if (response.isSuccessful) {

            if (response.body() != null && response.body()!!.error == 0) {
                // Nothing from the body is used; the empty ODM only signals success.
                listener.onSuccess(ResetPasswordODM())

            } else {
                try {
                    val gson = GsonBuilder().create()
                    // A 2xx reply carries its error in its body; without a body the status
                    // message is reported.
                    val error: ApiError? = gson.fromJson(gson.toJson(response.body()), ApiError::class.java)

                    if (error != null) listener.onError(error)
                    else listener.onFailure(response.message())
                } catch (e: IOException) {
                    // Throwable(m).localizedMessage returns m itself, so this passes the body's
                    // message, or null when there is no body.
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                } catch (e: IllegalStateException) {
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                }
            }
        } else {
            // The listener receives the full response, since body() is null for a non-2xx status.
            listener.onErrorReply(response)
        }
    }

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        listener.onFailure(t.localizedMessage)
    }
}
