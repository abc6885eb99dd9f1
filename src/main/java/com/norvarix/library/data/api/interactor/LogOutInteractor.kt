/*
 * Logs the user out through the user service's logOut call, which Retrofit runs asynchronously
 * through enqueue. load gets a service from a new ApiFactory. The callback then reports one
 * outcome to the OnLoadListener: onLoadFinished for a 2xx reply with error 0, onError with a
 * parsed ApiError for any other reply, or onFail when no reply arrives or it cannot be read or
 * parsed.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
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

class LogOutInteractor : ApiInteractor<LogOutInteractor.InputData, LogOutInteractor.OutputData>() {


    data class InputData(
        val nothingToSend: String,
    ) : Input

    data class OutputData(
        val nothingToReceive: String,
    ) : Output

    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?) {
        ApiFactory().getApiService(IApiLibraryUserService::class.java).logOut().enqueue(object : Callback<BaseResponse>{
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // Both checks matter: a 2xx reply can still carry a nonzero error code, and a null
                // body makes error null, which fails the comparison.
                if (response.isSuccessful && response.body()?.error == 0) {
                    // No reply field is read here, so success carries an empty string.
                    callback!!.onLoadFinished(OutputData(""))
                } else {
                    try {
                        // A non-2xx reply's error body, or else the 2xx body itself, is parsed as
                        // ApiError. An error body that cannot be parsed goes to onFail.
                        val error = GsonBuilder().create().fromJson(
                            response.errorBody()?.string() ?: GsonBuilder().create().toJson(response.body()),
                            ApiError::class.java
                        )
                        callback!!.onError(error)
                    } catch (e: IOException) {
                        // Retrofit leaves body() null on a non-2xx reply, so in that case this
                        // Throwable has a null message.
                        callback!!.onFail(Throwable(response.body()?.message))
                    } catch (e: IllegalStateException) {
                        callback!!.onFail(Throwable(response.body()?.message))
                    } catch (e: JsonParseException) {
                        callback!!.onFail(e)
                    }
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                // Reached when no HTTP reply could be obtained or processed, for example on a
                // network error.
                callback!!.onFail(t)
            }
        })
    }
}
