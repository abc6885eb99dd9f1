/*
 * Maps the outcome of a call returning BaseResponse onto Repository.Listener. HTTP status is
 * checked first, and non-2xx replies go to onErrorReply as they are. For 2xx replies the body's
 * error field decides: 0 means success, while any other value, or a missing body, is turned into
 * an ApiError for onError. Network or conversion failures reported by Retrofit go to onFailure.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.BaseResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.AddMobileTokenODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthByTokenCallback(
    private val listener: Repository.Listener
) : Callback<BaseResponse> {

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            if (response.body() != null && response.body()?.error == 0) {
                // Success carries nothing from the body; it reports the same empty
                // AddMobileTokenODM type as the mobile token call.
                listener.onSuccess(AddMobileTokenODM())
            } else {
                try {
                    val gson = GsonBuilder().create()
                    val bodyError = gson.fromJson(gson.toJson(response.body()), ApiError::class.java) ?: ApiError(response.message())
                    listener.onError(bodyError)
                } catch (e: IOException) {
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                } catch (e: IllegalStateException) {
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                }
            }
        } else {
            listener.onErrorReply(response)
        }
    }

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        listener.onFailure(t.localizedMessage)
    }
}
