/*
 * Sends a token-based authentication request asynchronously and routes the reply to the given
 * listener. InputData becomes an AuthByTokenRequest, which is enqueued on a service from
 * ApiFactory. The listener receives onLoadFinished with the body's message when the body's error
 * field is 0, onError with an ApiError rebuilt from the body for other values, onErrorReply for a
 * non-2xx status, and onFail when Retrofit reports a failure. The callback is dereferenced with
 * !!, so it must be non-null.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.request.AuthByTokenRequest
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

class AuthByTokenInteractor : ApiInteractor<AuthByTokenInteractor.InputData, AuthByTokenInteractor.OutputData>() {
    /**
     * mobileApp defaults to true, so callers that pass only referer and token send true.
     */
    data class InputData(val referer: String, val token: String, val mobileApp: Boolean = true) : Input
    data class OutputData(val message: String) : Output

    //Загружает код ошибки сайта или если операция прошла успешно, возвращает результат и выполняет переданный обратный вызов
    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?) {
        val authByTokenRequest = AuthByTokenRequest(inputData.referer, inputData.token, inputData.mobileApp)

        val apiService = ApiFactory().getApiService(IApiLibraryUserService::class.java)
        apiService.authByToken(authByTokenRequest).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (response.isSuccessful) {
                    // A null body gives null, which is not 0, so it takes the error branch.
                    if (response.body()?.error == 0) {
                        callback!!.onLoadFinished(OutputData(response.body()!!.message))
                    } else {
                        try {
                            val gson = GsonBuilder().create()
                            // Serializing the body and parsing it back copies the same-named
                            // fields into an ApiError.
                            val apiError = gson.fromJson(gson.toJson(response.body()), ApiError::class.java)
                            callback!!.onError(apiError)
                        } catch (e: IOException) {
                            // Turning the body into an ApiError failed, so the body's message,
                            // which may be null, becomes the failure text.
                            callback!!.onFail(Throwable(response.body()?.message))
                        } catch (e: IllegalStateException) {
                            callback!!.onFail(Throwable(response.body()?.message))
                        }
                    }
                } else {
                    // A non-2xx status hands the raw response to the onErrorReply extension.
                    callback!!.onErrorReply(response)
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                // Network and conversion failures reported by Retrofit go straight to onFail.
                callback!!.onFail(t)
            }
        })
    }
}
