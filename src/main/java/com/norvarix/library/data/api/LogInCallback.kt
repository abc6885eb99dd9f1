/*
 * Handles a sign-in reply for a Repository.Listener. A 2xx reply with error 0 yields a LogInODM
 * built from the token, redirect and url in data, and other 2xx bodies become an ApiError. Non-2xx
 * replies are parsed here instead of going to onErrorReply.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.LoginResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.LogInODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LogInCallback(private val listener: Repository.Listener) : Callback<LoginResponse> {
    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
        if (response.isSuccessful) {
            if (response.body() != null && response.body()!!.error == 0) {
                listener.onSuccess(LogInODM(response.body()!!.data.token, response.body()!!.data.redirect, response.body()!!.data.url))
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
            try {
                // A 404 is reported with the full request URL taken from the raw OkHttp reply,
                // without reading the error body.
                if (response.code() == 404) {
                    listener.onError(ApiError("Library not found: " + response.raw().request.url))
                } else {
                    val gson = GsonBuilder().create()
                    // Other statuses take the server's JSON from errorBody, and string() consumes
                    // that body, so it can be read only once.
                    val error = gson.fromJson(response.errorBody()?.string(), ApiError::class.java)
                    listener.onError(error)
                }
            } catch (t: Throwable) {
                listener.onError(ApiError("Unexpected error"))
            }
        }
    }

    /**
     * Transport failures pass on only the localized message.
     */
    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
        listener.onFailure(t.localizedMessage)
    }
}
