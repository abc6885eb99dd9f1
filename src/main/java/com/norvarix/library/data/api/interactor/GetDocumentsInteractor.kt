/*
 * Loads a list of Document objects filtered by two flags and passes it to an OnLoadListener. load
 * copies the flags from InputData into a GetDocumentsRequest, enqueues the call and returns
 * immediately. The reply takes the same routes as in the other interactors here. An error of 0
 * yields OutputData and any other error field is converted to ApiError. A non-2xx reply goes to
 * onErrorReply and a transport failure to onFail.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.content.Document
import com.norvarix.library.data.api.model.request.GetDocumentsRequest
import com.norvarix.library.data.api.model.response.GetDocumentsResponse
import com.norvarix.library.data.api.model.service.IApiLibraryDocumentsService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import com.norvarix.library.data.api.onErrorReply
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.ArrayList

class GetDocumentsInteractor : ApiInteractor<GetDocumentsInteractor.InputData, GetDocumentsInteractor.OutputData>() {

    /**
     * callback must be non-null, as every path dereferences it with !!.
     */
    override fun load(
        inputData: InputData,
        callback: OnLoadListener<OutputData>?
    ) {

        // The arguments are positional, so needAction must stay first and needAudit second to
        // match the request's constructor.
        val request = GetDocumentsRequest(
            inputData.needAction,
            inputData.needAudit
        )

        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
            .getDocuments(request)
            .enqueue(object : Callback<GetDocumentsResponse> {
                override fun onResponse(
                    call: Call<GetDocumentsResponse>,
                    response: Response<GetDocumentsResponse>
                ) {
                    // A non-2xx response goes to onError with its error body parsed as ApiError.
                    if (response.isSuccessful) {
                        if (response.body()?.error == 0) {
                            // The !! holds because reaching here means the body was non-null and
                            // its error was 0. dataList itself is read without a null check.
                            val dataList = response.body()!!.dataList
                            callback!!.onLoadFinished(OutputData(dataList.libraryDocuments))
                        } else {
                            // The body carries the error. If it cannot be turned into an
                            // ApiError, the body's message becomes the failure text.
                            try {
                                val gson = GsonBuilder().create()
                                // Serialises the body and reads it back as ApiError, so only the
                                // fields whose names ApiError shares are kept. A missing body
                                // gives a null error.
                                val error = gson.fromJson(
                                    gson.toJson(response.body()),
                                    ApiError::class.java
                                )
                                callback!!.onError(error)
                            } catch (e: IOException) {
                                callback!!.onFail(Throwable(response.body()?.message))
                            } catch (e: IllegalStateException) {
                                callback!!.onFail(Throwable(response.body()?.message))
                            }
                        }
                    } else {
                        callback!!.onErrorReply(response)
                    }
                }

                override fun onFailure(call: Call<GetDocumentsResponse>, t: Throwable) {
                    callback!!.onFail(t)
                }
            })

    }

    data class InputData(
        val needAction: Boolean,
        val needAudit: Boolean
    ) : Input

    /**
     * The list reference from the response is handed over as it is.
     */
    data class OutputData(
        val documentList: ArrayList<Document>
    ) : Output
}
