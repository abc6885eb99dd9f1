/*
 * Reports the result of posting a comment on a document to a Repository.Listener, passing on the
 * id that the server returns in data when the body's error is 0. Other 2xx bodies are turned into
 * ApiError, non-2xx replies go to onErrorReply, and transport failures go to onFailure.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.LeaveDocumentCommentResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.LeaveDocumentCommentODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaveDocumentCommentCallback(private val listener: Repository.Listener) : Callback<LeaveDocumentCommentResponse> {
    override fun onResponse(call: Call<LeaveDocumentCommentResponse>, response: Response<LeaveDocumentCommentResponse>) {
        if (response.isSuccessful) {
            if (response.body() != null && response.body()!!.error == 0) {
                // Only the new comment's id is taken from the reply, and nothing else in data
                // reaches the listener.
                listener.onSuccess(LeaveDocumentCommentODM(response.body()!!.data.id))
            } else {
                try {
                    val gson = GsonBuilder().create()
                    // body() is asserted with !! in the catch clauses. A null one throws
                    // NullPointerException, which neither catch clause handles.
                    val error = gson.fromJson(gson.toJson(response.body()), ApiError::class.java) ?: ApiError(response.message())
                    listener.onError(error)
                } catch (ex: IOException) {
                    // Either caught exception ends in onFailure with the body's message string,
                    // not in onError.
                    listener.onFailure(Throwable(response.body()!!.message).localizedMessage)
                } catch (ex: IllegalStateException) {
                    listener.onFailure(Throwable(response.body()!!.message).localizedMessage)
                }
            }
        } else {
            listener.onErrorReply(response)
        }
    }

    /**
     * A network-level failure forwards only the throwable's localized message.
     */
    override fun onFailure(call: Call<LeaveDocumentCommentResponse>, t: Throwable) {
        listener.onFailure(t.localizedMessage)
    }
}
