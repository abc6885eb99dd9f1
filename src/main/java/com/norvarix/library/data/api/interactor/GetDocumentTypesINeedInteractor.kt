/*
 * Fetches two counts, needAction and needAudit, from the documents service and hands them to an
 * OnLoadListener. load enqueues the call, so it returns at once and the result arrives later in a
 * Retrofit callback. A reply whose error field is 0 becomes OutputData. Other replies go to
 * onError, onErrorReply or onFail, and a transport failure goes to onFail.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.response.GetDocumentsTypesINeedResponse
import com.norvarix.library.data.api.model.service.IApiLibraryDocumentsService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import com.norvarix.library.data.api.onErrorReply
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class GetDocumentTypesINeedInteractor : ApiInteractor<GetDocumentTypesINeedInteractor.InputData, GetDocumentTypesINeedInteractor.OutputData>() {

    /**
     * The request takes no parameters, so inputData does not affect it. callback must be non-null,
     * because every path uses it through !!.
     */
    override fun load(
        inputData: InputData,
        callback: OnLoadListener<OutputData>?
    ) {

        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
            .getDocumentTypesINeed()
            .enqueue(object : Callback<GetDocumentsTypesINeedResponse> {
                override fun onResponse(
                    call: Call<GetDocumentsTypesINeedResponse>,
                    response: Response<GetDocumentsTypesINeedResponse>
                ) {
                    // A non-2xx response goes to onError with its error body parsed as ApiError.
                    if (response.isSuccessful) {
                        // A missing body makes the safe call yield null, which is not 0, so that
                        // case also falls into the error branch.
                        if (response.body()?.error == 0) {
                            val body = response.body()
                            // body!! cannot throw here, since the check above passes only when the
                            // body exists.
                            callback!!.onLoadFinished(
                                OutputData(
                                    body!!.data_list.needAction,
                                    body.data_list.needAudit
                                )
                            )
                        } else {
                            // The body carries the error. If it cannot be turned into an
                            // ApiError, the body's message becomes the failure text.
                            try {
                                val gson = GsonBuilder().create()
                                // Converts the body to JSON and reads it back as ApiError, which
                                // keeps only the fields whose names match ApiError. A null body
                                // gives the JSON text null, so the parsed error is also null.
                                val error = gson.fromJson(
                                    gson.toJson(response.body()),
                                    ApiError::class.java
                                )
                                callback!!.onError(error)
                            } catch (e: IOException) {
                                // handle failure to read error
                                callback!!.onFail(Throwable(response.body()?.message))
                            } catch (e: IllegalStateException) {
                                // handle failure to read error
                                callback!!.onFail(Throwable(response.body()?.message))
                            }
                        }
                    } else {
                        callback!!.onErrorReply(response)
                    }
                }

                // Retrofit calls this when no HTTP response was obtained, for example on a network
                // error; the Throwable is forwarded unchanged.
                override fun onFailure(call: Call<GetDocumentsTypesINeedResponse>, t: Throwable) {
                    callback!!.onFail(t)
                }
            })

    }

    data class InputData(
        val nothingToSend: String
    ) : Input

    /**
     * Both counts default to 0, so OutputData() means zero of each.
     */
    data class OutputData(
        val needAction: Int = 0,
        val needAudit: Int = 0,
    ) : Output
}
