/*
 * Registers a mobile token with the user service over Retrofit and reports the outcome to an
 * OnLoadListener. load copies referer, token and deviceName into the request and enqueues it. The
 * reply follows the same four routes as the audit interactor: the message on success, a parsed
 * ApiError when a 2xx body is missing or has a non-zero error, onErrorReply for a non-2xx status,
 * and onFail for transport or caught parse failures.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.request.AddMobileTokenRequest
import com.norvarix.library.data.api.model.response.BaseResponse
import com.norvarix.library.data.api.model.service.IApiLibraryUserService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import com.norvarix.library.data.api.onErrorReply
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddMobileTokenInteractor : ApiInteractor<AddMobileTokenInteractor.InputData, AddMobileTokenInteractor.OutputData>() {
    /**
     * All three fields are required strings and go into the request unchanged.
     */
    data class InputData(val referer: String, val token: String, val deviceName: String) : Input
    data class OutputData(val message: String) : Output


    /**
     * Every branch uses callback!!, so a null callback makes the reply handler throw instead of
     * reporting anything.
     */
    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?) {
        val request =
            AddMobileTokenRequest(referer = inputData.referer, token = inputData.token, deviceName = inputData.deviceName)
        // The reply is typed as the generic BaseResponse, and only its error and message fields
        // are read below.
        ApiFactory().getApiService(IApiLibraryUserService::class.java).addMobileToken(request)
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        // For example, HTTP 200 with error 3 goes to onError, while HTTP 200 with
                        // error 0 goes to onLoadFinished.
                        if (body == null || body.error != 0) {
                            // Gson turns the body's error and message into an ApiError; if that
                            // fails, onFail gets the body's message, which may be null.
                            try {
                                val gson = GsonBuilder().create()
                                // If the body is null, toJson gives the JSON literal null and
                                // fromJson yields null, so the ApiError is built from the HTTP
                                // status message instead.
                                val apiError: ApiError = gson.fromJson(
                                    gson.toJson(response.body()),
                                    ApiError::class.java
                                ) ?: ApiError(response.message())
                                callback!!.onError(apiError)
                            } catch (e: IOException) {
                                callback!!.onFail(Throwable(response.body()?.message))
                            } catch (e: IllegalStateException) {
                                callback!!.onFail(Throwable(response.body()?.message))
                            }
                        } else {
                            // The null and non-zero cases were excluded above, so body is present
                            // here and the !! holds.
                            callback!!.onLoadFinished(OutputData(response.body()!!.message))
                        }
                    } else {
                        // Non-2xx statuses skip body parsing entirely and are handed to the
                        // onErrorReply extension with the raw Response.
                        callback!!.onErrorReply(response)
                    }
                }

                override fun onFailure(
                    call: Call<BaseResponse>,
                    t: Throwable
                ) {
                    // Retrofit calls this when the request could not complete, and the original
                    // Throwable reaches the listener as is.
                    callback!!.onFail(t)
                }
            })
    }
}
