/*
 * Asks the user service whether the current session is logged in, and reports the result to an
 * OnLoadListener. load gets a service from a new ApiFactory and enqueues the isLogin call, and
 * Retrofit answers asynchronously through onResponse or onFailure. A 2xx reply whose body has
 * error 0 goes to onLoadFinished with the user data, and a 2xx reply with any other code goes to
 * onError. Non-2xx replies are handed to onErrorReply, and transport failures go to onFail.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.content.UserData
import com.norvarix.library.data.api.model.response.IsLoginResponse
import com.norvarix.library.data.api.model.service.IApiLibraryUserService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import com.norvarix.library.data.api.onErrorReply
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IsLoginInteractor : ApiInteractor<IsLoginInteractor.InputData, IsLoginInteractor.OutputData>() {
    /**
     * inputData is not read, because the request carries no parameters. The callback must be
     * non-null, since every outcome dereferences it with !!.
     */
    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?) {
        ApiFactory().getApiService(IApiLibraryUserService::class.java).isLogin().run {
            enqueue(object : Callback<IsLoginResponse> {
                override fun onResponse(call: Call<IsLoginResponse>, response: Response<IsLoginResponse>) {
                    if (response.isSuccessful) {
                        // A missing body makes the safe call yield null, which is not 0, so an
                        // empty 2xx reply falls to the error branch rather than to onLoadFinished.
                        if (response.body()?.error == 0) {
                            callback!!.onLoadFinished(
                                OutputData(response.body()!!.dataList.userData)
                            )
                        } else {
                            // The body carries the error. If turning it into an ApiError throws
                            // either caught exception, onFail gets the body's message instead.
                            try {
                                val gson = GsonBuilder().create()
                                val error = gson.fromJson(gson.toJson(response.body()), ApiError::class.java)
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

                override fun onFailure(call: Call<IsLoginResponse>, t: Throwable) {
                    callback!!.onFail(t)
                }
            })
        }
    }

    data class InputData(var nothingToSend: String) : Input

    data class OutputData(val userData: UserData) : Output
}
