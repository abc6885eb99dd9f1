/*
 * Turns the reply to a request for the documents needing audit into one call on a
 * Repository.Listener. Retrofit invokes onResponse or onFailure. A 2xx reply whose body has error
 * 0 yields a DownloadNeedAuditDocumentListODM, and a 2xx reply with a nonzero error or no body
 * becomes an ApiError. A non-2xx reply is handed to onErrorReply without being parsed.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.GetDocumentsResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.DownloadNeedAuditDocumentListODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DownloadNeedAuditDocumentListCallback(private val listener: Repository.Listener) : Callback<GetDocumentsResponse> {
    override fun onResponse(call: Call<GetDocumentsResponse>, response: Response<GetDocumentsResponse>) {
        if (response.isSuccessful) {
            if (response.body() != null && response.body()!!.error == 0) {
                listener.onSuccess(DownloadNeedAuditDocumentListODM(response.body()!!.dataList.libraryDocuments))
            } else {
                try {
                    val gson = GsonBuilder().create()
                    // Serializing the body back to JSON and reading it as ApiError carries over
                    // whichever fields share names. With a null body, Gson writes "null", fromJson
                    // returns null, and the HTTP status message is used instead.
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

    override fun onFailure(call: Call<GetDocumentsResponse>, t: Throwable) {
        listener.onFailure(t.localizedMessage)
    }
}
