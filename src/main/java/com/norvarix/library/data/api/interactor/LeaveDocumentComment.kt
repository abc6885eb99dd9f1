/*
 * Posts a comment on a document through the documents service and reports the result to an
 * OnLoadListener. load wraps the input id and comment text in a LeaveDocumentCommentRequest and
 * enqueues it, and Retrofit answers asynchronously through onResponse or onFailure. A 2xx reply
 * with error 0 yields the id from the body's data. A 2xx reply with another code becomes an
 * ApiError for onError, non-2xx replies go to onErrorReply, and network failures go to onFail.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.request.LeaveDocumentCommentRequest
import com.norvarix.library.data.api.model.response.LeaveDocumentCommentResponse
import com.norvarix.library.data.api.model.service.IApiLibraryDocumentsService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import com.norvarix.library.data.api.onErrorReply
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaveDocumentComment : ApiInteractor<LeaveDocumentComment.InputData, LeaveDocumentComment.OutputData>() {
    /**
     * The callback must be non-null, since each branch dereferences it with !!.
     */
    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?) {
        val leaveCommentRequest = LeaveDocumentCommentRequest(inputData.id, inputData.comment)
        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java).leaveDocumentComment(leaveCommentRequest).run {
            enqueue(object : Callback<LeaveDocumentCommentResponse> {
                override fun onResponse(call: Call<LeaveDocumentCommentResponse>, response: Response<LeaveDocumentCommentResponse>) {
                    if (response.isSuccessful) {
                        // Only an error value of exactly 0 counts as success. For example, error
                        // 1, or a missing body that yields null, goes to the error branch.
                        if (response.body()?.error == 0) {
                            val data = response.body()!!.data
                            callback!!.onLoadFinished(
                                OutputData(data.id)
                            )
                        } else {
                            // The body carries the error. An IOException or IllegalStateException
                            // while turning it into an ApiError is reported through onFail with the
                            // body's message.
                            try {
                                val gson = GsonBuilder().create()
                                // The body is serialized back to JSON and then read as ApiError,
                                // so only the fields whose JSON names match ApiError's fields
                                // carry over.
                                val error = gson.fromJson(gson.toJson(response.body()), ApiError::class.java)
                                callback!!.onError(error)
                            } catch (e: IOException) {
                                callback!!.onFail(Throwable(response.body()!!.message))
                            } catch (e: IllegalStateException) {
                                callback!!.onFail(Throwable(response.body()!!.message))
                            }
                        }
                    } else {
                        callback!!.onErrorReply(response)
                    }
                }

                override fun onFailure(call: Call<LeaveDocumentCommentResponse>, t: Throwable) {
                    callback!!.onFail(t)
                }
            })
        }
    }

    data class InputData(val id: Int, val comment: String) : ApiInteractor.Input

    /**
     * Holds the id from the response data as a String, while InputData takes the document id as an
     * Int.
     */
    data class OutputData(val id: String) : ApiInteractor.Output
}
