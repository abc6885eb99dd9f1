/*
 * Handles the reply to a call returning GetDocumentsTypesINeedResponse for Repository.Listener.
 * HTTP 2xx with body error 0 is the success path. The same reply with another error code, or with
 * no body, is converted into an ApiError for onError. Replies outside 2xx are handed to
 * onErrorReply with the raw Response, and Retrofit failures are handed to onFailure.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.GetDocumentsTypesINeedResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.GetDocumentTypesINeedODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Splits the reply's data_list into its needAction and needAudit parts and reports them as the
 * needAction and needAudit fields of GetDocumentTypesINeedODM.
 */
class DownloadDocumentTypesINeedCallback(
    private val listener: Repository.Listener
) : Callback<GetDocumentsTypesINeedResponse> {

    override fun onResponse(call: Call<GetDocumentsTypesINeedResponse>, response: Response<GetDocumentsTypesINeedResponse>) {
        if (response.isSuccessful) {
            if (response.body() != null && response.body()?.error == 0) {
                // Both fields come from the same body's data_list; body() is read again for each,
                // and the !! follows the null check above.
                val needAction = response.body()!!.data_list.needAction
                val needAudit = response.body()!!.data_list.needAudit
                listener.onSuccess(
                    GetDocumentTypesINeedODM(
                        needAction = needAction,
                        needAudit = needAudit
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
                    // Like the IOException branch, this reports the body's message through
                    // onFailure; with no body that message is null.
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                }
            }
        } else {
            listener.onErrorReply(response)
        }
    }

    override fun onFailure(call: Call<GetDocumentsTypesINeedResponse>, t: Throwable) {
        listener.onFailure(t.localizedMessage)
    }
}
