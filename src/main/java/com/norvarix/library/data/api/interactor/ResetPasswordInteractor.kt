/*
 * Sets a new password for the holder of a reset hash through the user service's resetPassword
 * call, reporting the result to an OnLoadListener. load wraps the input in a ResetPasswordRequest
 * and sends it through a service from a new ApiFactory, and Retrofit runs the call asynchronously
 * through enqueue. A 2xx reply with error 0 yields the server's message through onLoadFinished.
 * Other replies go to onError as a parsed ApiError. onFail is used when no reply arrives or its
 * error cannot be read or parsed.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.request.ResetPasswordRequest
import com.norvarix.library.data.api.model.response.BaseResponse
import com.norvarix.library.data.api.model.service.IApiLibraryUserService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class ResetPasswordInteractor : ApiInteractor<ResetPasswordInteractor.InputData, ResetPasswordInteractor.OutputData>() {

    data class InputData(
            val hash: String,
            val password: String
    ) : Input

    data class OutputData(
            val message: String
    ) : Output

    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?) {
        // The hash and the new password are passed through unchanged, in that order.
        val request = ResetPasswordRequest(inputData.hash, inputData.password)
        ApiFactory().getApiService(IApiLibraryUserService::class.java).resetPassword(request).enqueue(object : Callback<BaseResponse>{
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // A 2xx reply may still carry a nonzero error code, and a null body leaves error
                // null; either case takes the error branch.
                if (response.isSuccessful && response.body()?.error == 0){
                    // body() is non-null here because its error field was just read as 0.
                    val message = response.body()!!.message
                    callback!!.onLoadFinished(OutputData(message))
                } else {
                    try {
                        // A non-2xx reply's error body, or else the 2xx body itself, is parsed as
                        // ApiError. errorBody().string() consumes the stream, so it is read only once.
                        val error = GsonBuilder().create().fromJson(
                            response.errorBody()?.string() ?: GsonBuilder().create().toJson(response.body()),
                            ApiError::class.java
                        )
                        callback!!.onError(error)
                    } catch (e: IOException) {
                        // Retrofit's body() is null on a non-2xx reply, so the Throwable's message
                        // is then null.
                        callback!!.onFail(Throwable(response.body()?.message))
                    } catch (e: IllegalStateException) {
                        callback!!.onFail(Throwable(response.body()?.message))
                    } catch (e: JsonParseException) {
                        callback!!.onFail(e)
                    }
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                // Runs instead of onResponse when no HTTP reply was obtained or processed, for
                // example on a network error.
                callback!!.onFail(t)
            }
        })
    }
}
