/*
 * Sends one accept-document-audit request through Retrofit and reports the outcome to an
 * OnLoadListener. load builds the request from InputData and enqueues it asynchronously. The
 * Callback then sorts the reply into four routes: onLoadFinished with the body's message; onError
 * with an ApiError when a 2xx body is missing or has a non-zero error; onErrorReply for a non-2xx
 * status; and onFail for transport failures or caught parse exceptions.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.request.AcceptDocumentAuditRequest
import com.norvarix.library.data.api.model.response.AcceptDocumentAuditResponse
import com.norvarix.library.data.api.model.service.IApiLibraryDocumentsService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import com.norvarix.library.data.api.onErrorReply
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AcceptDocumentAuditInteractor : ApiInteractor<AcceptDocumentAuditInteractor.InputData, AcceptDocumentAuditInteractor.OutputData>() {
    /**
     * accept defaults to false, so a caller that omits it sends accept = false in the request.
     */
    data class InputData(val id: Int, val response: String, val accept: Boolean = false): Input
    data class OutputData(val message: String): Output


    /**
     * callback is declared nullable, but every branch below dereferences it with !!. Callers must
     * pass a non-null listener, or the Retrofit callback throws when the reply arrives.
     */
    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?) {
        val request = AcceptDocumentAuditRequest(id = inputData.id, response = inputData.response, accept = inputData.accept)
        // A fresh ApiFactory is created on each load. enqueue returns at once, and the result
        // arrives later in onResponse or onFailure.
        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java).acceptDocumentAudit(request).enqueue(object : Callback<AcceptDocumentAuditResponse> {
            override fun onResponse(
                    call: Call<AcceptDocumentAuditResponse>,
                    response: Response<AcceptDocumentAuditResponse>
            ) {
                if (response.isSuccessful) {
                    val body = response.body()
                    // A 2xx reply can still carry a failure: a null body or any non-zero error
                    // code is treated as one.
                    if (body == null || body.error != 0) {
                        try {
                            val gson = GsonBuilder().create()
                            // Re-serialises the body and reads it back as ApiError. For a null
                            // body, Gson writes the JSON literal null and fromJson returns null,
                            // so the elvis falls back to an ApiError built from the HTTP status
                            // message.
                            val apiError: ApiError = gson.fromJson(
                                    gson.toJson(response.body()),
                                    ApiError::class.java
                            ) ?: ApiError(response.message())
                            callback!!.onError(apiError)
                        } catch (e: IOException) {
                            // The body itself carries the error and message. If turning it into
                            // an ApiError fails, the body message is used instead, and it may be null.
                            callback!!.onFail(Throwable(response.body()?.message))
                        } catch (e: IllegalStateException) {
                            callback!!.onFail(Throwable(response.body()?.message))
                        }
                    } else {
                        // Only reached with a non-null body whose error is 0, so this !! cannot
                        // throw.
                        callback!!.onLoadFinished(OutputData(response.body()!!.message))
                    }
                } else {
                    callback!!.onErrorReply(response)
                }
            }

            override fun onFailure(
                    call: Call<AcceptDocumentAuditResponse>,
                    t: Throwable
            ) {
                // Covers cases where no HTTP reply was received or the call could not complete;
                // the Throwable is passed on unchanged.
                callback!!.onFail(t)
            }
        })
    }
}
