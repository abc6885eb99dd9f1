/*
 * Checks a login-status reply and passes the outcome to a Repository.Listener. On a 2xx reply with
 * error 0, the user data from dataList becomes an IsLoggedInODM. Other 2xx bodies become an
 * ApiError through a Gson round trip, non-2xx replies go to onErrorReply, and transport failures
 * go to onFailure.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.IsLoginResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.IsLoggedInODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IsLoggedInCallback(private val listener: Repository.Listener) : Callback<IsLoginResponse> {
    override fun onResponse(call: Call<IsLoginResponse>, response: Response<IsLoginResponse>) {
        if (response.isSuccessful) {
            if (response.body() != null && response.body()!!.error == 0) {
                listener.onSuccess(IsLoggedInODM(response.body()!!.dataList.userData))
            } else {
                try {
                    val gson = GsonBuilder().create()
                    // Gson converts the response object back to JSON and reads it as ApiError. If
                    // the body was null, this yields null and the status message fills in.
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

    override fun onFailure(call: Call<IsLoginResponse>, t: Throwable) {
        listener.onFailure(t.localizedMessage)
    }
}
