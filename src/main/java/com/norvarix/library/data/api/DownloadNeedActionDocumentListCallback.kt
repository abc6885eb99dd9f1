/*
 * Reports the reply to a call returning GetDocumentsResponse to Repository.Listener, using
 * DownloadNeedActionDocumentListOutcomeDM for success. The checks run in order: HTTP status first,
 * then the presence of a body, then its error field. A 2xx reply with error 0 yields the body's
 * dataList.libraryDocuments, while any other 2xx reply becomes an ApiError for onError. Non-2xx
 * replies go to onErrorReply, and calls without a reply go to onFailure.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.GetDocumentsResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.DownloadNeedActionDocumentListOutcomeDM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DownloadNeedActionDocumentListCallback(
    private val listener: Repository.Listener
) : Callback<GetDocumentsResponse> {

    override fun onResponse(call: Call<GetDocumentsResponse>, response: Response<GetDocumentsResponse>) {
        if (response.isSuccessful) {
            if (response.body() != null && response.body()?.error == 0) {
                val dataList = response.body()!!.dataList
                listener.onSuccess(
                    DownloadNeedActionDocumentListOutcomeDM(
                        list = dataList.libraryDocuments
                    )
                )
            } else {
                try {
                    val gson = GsonBuilder().create()
                    // A body with error 3, for example, is serialized and read back as ApiError,
                    // keeping the fields whose JSON names match in ApiError.
                    val bodyError = gson.fromJson(gson.toJson(response.body()), ApiError::class.java) ?: ApiError(response.message())
                    listener.onError(bodyError)
                } catch (e: IOException) {
                    // Reports the body message when the body cannot be read as ApiError. That
                    // message is null when there is no body.
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                } catch (e: IllegalStateException) {
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                }
            }
        } else {
            listener.onErrorReply(response)
        }
    }

    override fun onFailure(call: Call<GetDocumentsResponse>, t: Throwable) {
        listener.onFailure(t.localizedMessage)
    }
}
