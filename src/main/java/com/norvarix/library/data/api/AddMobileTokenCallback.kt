/*
 * Routes each reply to a call returning BaseResponse to one method of Repository.Listener. A 2xx
 * reply whose body has error 0 becomes onSuccess with an empty AddMobileTokenODM. A 2xx reply with
 * any other code, or with no body, becomes onError. A non-2xx reply goes to onErrorReply
 * untouched, and a transport failure goes to onFailure.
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

class AddMobileTokenCallback(
    private val listener: Repository.Listener
) : Callback<BaseResponse> {

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            if (response.body() != null && response.body()?.error == 0) {
                listener.onSuccess(AddMobileTokenODM())
            } else {
                try {
                    val gson = GsonBuilder().create()
                    // With no body, toJson yields the text null and fromJson returns null, so the
                    // ApiError carries the HTTP status message.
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
