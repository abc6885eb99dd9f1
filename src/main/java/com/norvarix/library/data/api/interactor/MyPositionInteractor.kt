/*
 * Fetches the user's position and department through the user service's myPosition call and hands
 * them to an OnLoadListener. load sends a new BaseRequest through a service from a new ApiFactory,
 * and Retrofit runs the call asynchronously through enqueue. The reply is sorted into one outcome:
 * onLoadFinished with both strings for a 2xx reply with error 0, onError with a parsed ApiError
 * for other replies, or onFail when no reply arrives or its error cannot be read or parsed.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.request.BaseRequest
import com.norvarix.library.data.api.model.response.MyPositionResponse
import com.norvarix.library.data.api.model.service.IApiLibraryUserService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class MyPositionInteractor : ApiInteractor<MyPositionInteractor.InputData, MyPositionInteractor.OutputData>() {

    data class InputData(
            val nothing: String = ""
    ) : Input

    data class OutputData(
            val position: String,
            val department: String
    ) : Output

    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?) {
        val request = BaseRequest()
        ApiFactory().getApiService(IApiLibraryUserService::class.java).myPosition(request).enqueue(object : Callback<MyPositionResponse>{
            override fun onResponse(call: Call<MyPositionResponse>, response: Response<MyPositionResponse>) {
                // A 2xx reply can still carry a nonzero error code, and a null body makes error
                // null, so both cases fall through to the error branch.
                if (response.isSuccessful && response.body()?.error == 0){
                    // body() is non-null here because its error field was just read as 0; both
                    // values come from its dataList and are passed on in the order position,
                    // department.
                    val position = response.body()!!.dataList.position
                    val department = response.body()!!.dataList.department
                    callback!!.onLoadFinished(OutputData(position, department))
                } else {
                    // A non-2xx reply's error body, or else the 2xx body itself, is parsed as
                    // ApiError. Reading or parsing it may throw; those exceptions go to onFail.
                    try {
                        val error = GsonBuilder().create().fromJson(
                            response.errorBody()?.string() ?: GsonBuilder().create().toJson(response.body()),
                            ApiError::class.java
                        )
                        callback!!.onError(error)
                    } catch (e: IOException) {
                        // On a non-2xx reply Retrofit's body() is null, so this Throwable then has
                        // a null message.
                        callback!!.onFail(Throwable(response.body()?.message))
                    } catch (e: IllegalStateException) {
                        callback!!.onFail(Throwable(response.body()?.message))
                    } catch (e: JsonParseException) {
                        callback!!.onFail(e)
                    }
                }
            }

            override fun onFailure(call: Call<MyPositionResponse>, t: Throwable) {
                // Called when no HTTP reply was obtained or it could not be processed, for example
                // on a network error.
                callback!!.onFail(t)
            }
        })
    }

}
