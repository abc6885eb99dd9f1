/*
 * Handles the reply to a language change and hands the language the server returns to the
 * Repository listener in a SetLanguageODM. It follows the other callbacks in this package: body
 * error code 0 means success, another 2xx body is read as ApiError, non-2xx replies go to
 * onErrorReply, and a thrown request goes to onFailure.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.SetLanguageResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.SetLanguageODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetLanguageCallback(private val listener: Repository.Listener) : Callback<SetLanguageResponse> {

    override fun onResponse(call: Call<SetLanguageResponse>, response: Response<SetLanguageResponse>) {
        if (response.isSuccessful) {
            if (response.body() != null && response.body()!!.error == 0) {
                // The language is read from the reply's dataList, not taken from the request.
                val language: String = response.body()!!.dataList.language

                listener.onSuccess(SetLanguageODM(language))
            } else {
                try {
                    // A fresh Gson is built for each failed reply and used once, to copy the body
                    // into ApiError.
                    val gson = GsonBuilder().create()
                    // A 2xx reply carries its error in its body; without a body the status
                    // message is reported.
                    val error: ApiError? = gson.fromJson(gson.toJson(response.body()), ApiError::class.java)

                    if (error != null) listener.onError(error)
                    else listener.onFailure(response.message())
                } catch (e: IOException) {
                    // A failed read of the body as ApiError falls back to the body's message.
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                } catch (e: IllegalStateException) {
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                }
            }
        } else {
            listener.onErrorReply(response)
        }
    }

    override fun onFailure(call: Call<SetLanguageResponse>, t: Throwable) {
        // t.localizedMessage may be null.
        listener.onFailure(t.localizedMessage)
    }
}
