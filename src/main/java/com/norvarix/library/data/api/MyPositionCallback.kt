/*
 * Turns the reply to a position request into a call on the Repository listener: onSuccess with the
 * reply's position and department, onError with an ApiError, onFailure with a message, or
 * onErrorReply with the raw response. Retrofit calls onFailure when the request, or the reading of
 * its reply, throws.
 */
package com.norvarix.library.data.api

import com.norvarix.library.data.api.model.response.MyPositionResponse
import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.MyPositionODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyPositionCallback(private val listener: Repository.Listener) : Callback<MyPositionResponse> {

    override fun onResponse(call: Call<MyPositionResponse>, response: Response<MyPositionResponse>) {
        if (response.isSuccessful) {
            // A 2xx status alone is not success: the body must exist and carry error code 0, so a
            // 200 reply with error 5 takes the else branch.
            if (response.body() != null && response.body()!!.error == 0) {
                val position: String = response.body()!!.dataList.position
                val department: String = response.body()!!.dataList.department

                listener.onSuccess(MyPositionODM(position, department))
            } else {
                try {
                    // The body is serialized back to JSON and read as ApiError, so only fields
                    // whose JSON names ApiError shares carry over.
                    val gson = GsonBuilder().create()
                    // A 2xx reply carries its error in its body; without a body the status
                    // message is reported.
                    val error: ApiError? = gson.fromJson(gson.toJson(response.body()), ApiError::class.java)

                    if (error != null) listener.onError(error)
                    else listener.onFailure(response.message())
                } catch (e: IOException) {
                    // If the body cannot be read as ApiError, its message, possibly null, is
                    // reported instead.
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                } catch (e: IllegalStateException) {
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                }
            }
        } else {
            // For a non-2xx status body() is null, so the whole response goes to the listener
            // unparsed, with the error text still in errorBody().
            listener.onErrorReply(response)
        }
    }

    override fun onFailure(call: Call<MyPositionResponse>, t: Throwable) {
        // The message may be null, for example for an exception thrown without one.
        listener.onFailure(t.localizedMessage)
    }
}
