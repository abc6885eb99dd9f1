/*
 * Sends a login and password to the user service and reports the login result to an
 * OnLoadListener. load builds a LogInRequest and enqueues it, and Retrofit answers asynchronously
 * through onResponse or onFailure. A 2xx reply with error 0 passes the body's LibraryLogInData to
 * onLoadFinished. Other error codes in a 2xx body, and non-2xx replies whose error body parses,
 * reach onError as an ApiError. Transport failures and unreadable error bodies go to onFail.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.request.LogInRequest
import com.norvarix.library.data.api.model.response.LoginResponse
import com.norvarix.library.data.api.model.service.IApiLibraryUserService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LogInInteractor : ApiInteractor<LogInInteractor.InputData, LogInInteractor.OutputData>() {
    /**
     * The callback must be non-null, since every outcome dereferences it with !!.
     */
    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?) {
        ApiFactory().getApiService(IApiLibraryUserService::class.java).logIn(LogInRequest(inputData.login, inputData.password)).run {
            enqueue(object : Callback<LoginResponse> {
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    if (response.isSuccessful) {
                        if (response.body()?.error == 0) {
                            callback!!.onLoadFinished(
                                OutputData(response.body()!!.data)
                            )
                        } else {
                            // The body carries the error. If turning it into an ApiError throws
                            // either caught exception, onFail gets the body's message instead.
                            try {
                                val gson = GsonBuilder().create()
                                // The round trip through toJson and fromJson keeps only the body's
                                // fields whose names match ApiError's fields; any others are
                                // dropped.
                                val error = gson.fromJson(gson.toJson(response.body()), ApiError::class.java)
                                callback!!.onError(error)
                            } catch (e: IOException) {
                                callback!!.onFail(Throwable(response.body()?.message))
                            } catch (e: IllegalStateException) {
                                callback!!.onFail(Throwable(response.body()?.message))
                            }
                        }
                    } else {
                        // Non-2xx statuses are reported through onError, with the error body
                        // parsed as ApiError; a body that cannot be read or parsed goes to onFail.
                        try {
                            val gson = GsonBuilder().create()
                            // string() consumes the error body stream, so it can be read only
                            // once. If errorBody is null, Gson's fromJson returns null for the
                            // null string, and onError then receives null.
                            val error = gson.fromJson(response.errorBody()?.string(), ApiError::class.java)
                            callback!!.onError(error)
                        } catch (e: IOException) {
                            // Both catch blocks here pass the exception itself, whereas the 2xx
                            // branch wraps the body's message in a new Throwable.
                            callback!!.onFail(e)
                        } catch (e: JsonParseException) {
                            callback!!.onFail(e)
                        }
                    }
                }

                // Retrofit calls this for transport problems such as no connection or a timeout,
                // not for HTTP error statuses, which arrive in onResponse.
                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    callback!!.onFail(t)
                }
            })
        }
    }

    data class InputData(val login: String, val password: String) : Input

    data class OutputData(val data: LoginResponse.LibraryLogInData) : Output
}
