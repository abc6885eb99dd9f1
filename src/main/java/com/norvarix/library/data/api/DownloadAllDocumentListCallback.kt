/*
 * Converts the reply to a call returning GetDocumentsResponse into a Repository.Listener event.
 * Only a 2xx reply whose body has error 0 counts as success, and then the body's
 * dataList.libraryDocuments is handed over as the list of DownloadAllDocumentListODM. Every other
 * outcome is an error: a 2xx reply with another code is read as ApiError, a non-2xx reply goes to
 * onErrorReply, and a call that never got a reply goes to onFailure.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.GetDocumentsResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.DownloadAllDocumentListODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DownloadAllDocumentListCallback(
    private val listener: Repository.Listener
) : Callback<GetDocumentsResponse> {

    override fun onResponse(call: Call<GetDocumentsResponse>, response: Response<GetDocumentsResponse>) {
        if (response.isSuccessful) {
            if (response.body() != null && response.body()?.error == 0) {
                val dataList = response.body()!!.dataList
                listener.onSuccess(
                    DownloadAllDocumentListODM(
                        list = dataList.libraryDocuments
                    )
                )
            } else {
                // If reading the body as ApiError throws one of the two caught exceptions, the body
                // message is reported instead of an ApiError.
                try {
                    val gson = GsonBuilder().create()
                    // A new Gson is built on each error. With a null body the round trip yields
                    // null, and the fallback ApiError uses the HTTP reason phrase.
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

    override fun onFailure(call: Call<GetDocumentsResponse>, t: Throwable) {
        listener.onFailure(t.localizedMessage)
    }
}
