/*
 * Receives the reply to a call returning GetDocumentDetailResponse and reports it to
 * Repository.Listener. A 2xx reply with error 0 passes the body's data unchanged inside
 * DownloadDocumentDetailsByIdODM to onSuccess. Other 2xx replies become an ApiError for onError,
 * non-2xx replies reach onErrorReply, and transport failures reach onFailure.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.GetDocumentDetailResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.DownloadDocumentDetailsByIdODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DownloadDocumentDetailsByIdCallback(
    private val listener: Repository.Listener
) : Callback<GetDocumentDetailResponse> {

    override fun onResponse(call: Call<GetDocumentDetailResponse>, response: Response<GetDocumentDetailResponse>) {
        if (response.isSuccessful) {
            // Error 0 is the only value treated as success; for example, error 1 with HTTP 200
            // still ends in onError.
            if (response.body() != null && response.body()?.error == 0) {
                val data = response.body()!!.data
                listener.onSuccess(
                    DownloadDocumentDetailsByIdODM(
                        data = data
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

    override fun onFailure(call: Call<GetDocumentDetailResponse>, t: Throwable) {
        // localizedMessage is null for a throwable created without a message, and it is passed on
        // as is.
        listener.onFailure(t.localizedMessage)
    }
}
