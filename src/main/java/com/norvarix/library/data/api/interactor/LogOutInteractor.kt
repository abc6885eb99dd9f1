package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.response.BaseResponse
import com.norvarix.library.data.api.model.service.IApiLibraryUserService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Logout returns no data; callers only learn whether it succeeded or failed.
 */
class LogOutInteractor : ApiInteractor<LogOutInteractor.InputData, LogOutInteractor.OutputData>() {


    data class InputData(
        val nothingToSend: String,
    ) : Input

    data class OutputData(
        val nothingToReceive: String,
    ) : Output

    /**
     * callback must be non-null, because every outcome dereferences it with !!.
     */
    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?) {
        ApiFactory().getApiService(IApiLibraryUserService::class.java).logOut().enqueue(object : Callback<BaseResponse>{
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // Success needs HTTP 2xx and error == 0. A null body fails the comparison and
                // takes the error branch.
                if (response.isSuccessful && response.body()?.error == 0) {
                    val responseBody = response.body()
                    callback!!.onLoadFinished(OutputData(""))
                } else {
                    try {
                        // The error body is parsed as ApiError. If it is absent, Gson returns null
                        // and onError receives null.
                        val error = GsonBuilder().create().fromJson(
                            response.errorBody()?.string(),
                            ApiError::class.java
                        )
                        callback!!.onError(error)
                    } catch (e: IOException) {
                        callback!!.onFail(Throwable(response.body()?.message))
                    } catch (e: IllegalStateException) {
                        callback!!.onFail(Throwable(response.body()?.message))
                    }
                }
            }

            // Reached when no HTTP response arrived; the original throwable goes to onFail.
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                callback!!.onFail(t)
            }
        })
    }
}
