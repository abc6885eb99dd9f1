/*
 * Reports the result of a logout request to a Repository.Listener. Success means a 2xx reply whose
 * body has error 0, and it is signalled with an empty UpdateSettingsODM. Other 2xx bodies are
 * converted to ApiError, non-2xx replies go to onErrorReply, and failed calls go to onFailure.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.BaseResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.UpdateSettingsODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LogOutCallback(private val listener: Repository.Listener) : Callback<BaseResponse> {
    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            if (response.body() != null && response.body()!!.error == 0) {
                listener.onSuccess(UpdateSettingsODM())
            } else {
                try {
                    val gson = GsonBuilder().create()
                    // With no body, toJson gives "null" and fromJson returns null, so the ApiError
                    // falls back to the HTTP status message.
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
     * Only the localized message reaches the listener, and the Throwable itself is dropped.
     */
    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        listener.onFailure(t.localizedMessage)
    }
}
