package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.request.ForgotPasswordRequest
import com.norvarix.library.data.api.model.response.BaseResponse
import com.norvarix.library.data.api.model.service.IApiLibraryUserService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//Класс интерактора для восстановления пароля
class ForgotPasswordInteractor : ApiInteractor<ForgotPasswordInteractor.InputData, ForgotPasswordInteractor.OutputData>() {
    //InputData - данные для входа для любого интерактора, Output результат выполнения
    data class InputData(val login: String) : Input
    /**
     * Carries the server's message from a successful response whose error field is 0.
     */
    data class OutputData(val message: String) : Output

    //Загружает код ошибки сайта или если операция прошла успешно, возвращает результат и выполняет переданный обратный вызов
    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?) {
        //Создаем объект запроса из полученных данных
        val forgotPasswordRequest = ForgotPasswordRequest(inputData.login)

        // A new ApiFactory is created on every call.
        val apiService = ApiFactory().getApiService(IApiLibraryUserService::class.java)
        //Выполняем запрос через сервис
        apiService.forgotPassword(forgotPasswordRequest).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // For an HTTP 2xx response, the body's error field decides between success and an
                // API error.
                if (response.isSuccessful) {
                    // A null body makes this false and leads to the error branch.
                    if (response.body()?.error == 0) {
                        callback!!.onLoadFinished(OutputData(response.body()!!.message))
                    } else {
                        try {
                            val gson = GsonBuilder().create()
                            val apiError = gson.fromJson(gson.toJson(response.body()), ApiError::class.java)
                            callback!!.onError(apiError)
                        } catch (e: IOException) {
                            // Turning the body into an ApiError failed, so the body's message,
                            // possibly null, is reported instead.
                            callback!!.onFail(Throwable(response.body()?.message))
                        } catch (e: IllegalStateException) {
                            callback!!.onFail(Throwable(response.body()?.message))
                        }
                    }
                } else {
                    // For a non-2xx status, Retrofit puts the payload in errorBody, which is
                    // parsed into ApiError. A body that cannot be read or parsed goes to onFail.
                    try {
                        val gson = GsonBuilder().create()
                        val apiError = gson.fromJson(response.errorBody()?.string(), ApiError::class.java)
                        callback!!.onError(apiError)
                    } catch (e: IOException) {
                        callback!!.onFail(e)
                    } catch (e: JsonParseException) {
                        callback!!.onFail(e)
                    }
                }
            }

            // A network or conversion failure is passed on unchanged.
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                callback!!.onFail(t)
            }
        })
    }
}
