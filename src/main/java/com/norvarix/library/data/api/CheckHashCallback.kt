/*
 * Handles the reply to a call returning CheckHashResponse and passes the result to
 * Repository.Listener. On a 2xx reply with error 0, the hash from the body's data is wrapped in
 * CheckHashODM for onSuccess. Other 2xx replies become an ApiError for onError, non-2xx replies go
 * to onErrorReply, and failed calls go to onFailure.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.CheckHashResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.CheckHashODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckHashCallback(
    private val listener: Repository.Listener
) : Callback<CheckHashResponse> {

    override fun onResponse(call: Call<CheckHashResponse>, response: Response<CheckHashResponse>) {
        if (response.isSuccessful) {
            if (response.body() != null && response.body()?.error == 0) {
                // The !! is reached only after the null check above; Retrofit returns the same
                // parsed body on each body() call, so it is the object already checked.
                val data = response.body()!!.data
                listener.onSuccess(
                    CheckHashODM(
                        hash = data.hash,
                    )
                )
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

    override fun onFailure(call: Call<CheckHashResponse>, t: Throwable) {
        listener.onFailure(t.localizedMessage)
    }
}
