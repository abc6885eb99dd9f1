package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.content.LibraryObject
import com.norvarix.library.data.api.model.response.GetDocumentDetailResponse
import com.norvarix.library.data.api.model.service.IApiLibraryDocumentsService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.request.GetDocumentDetailRequest
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import com.norvarix.library.data.api.onErrorReply
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//Класс запроса для получения документа с сайта, расширяющий класс ApiInteractor
//Возвращает объект документа
class GetDocumentDetailInteractor: ApiInteractor<GetDocumentDetailInteractor.InputData, GetDocumentDetailInteractor.OutputData>() {
//Для входа используется айди документа в виде строки
    data class InputData(val id: String) : Input
    //Выход - сам документ
    data class OutputData(val document: LibraryObject) : Output

    //Загружает код ошибки сайта или если операция прошла успешно, возвращает результат и выполняет переданный обратный вызов
    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?) {
        // The document id is sent as a string inside GetDocumentDetailRequest.
        val getDocumentDetailRequest = GetDocumentDetailRequest(inputData.id)

        // This uses the documents service, not the user service used for login and password
        // recovery.
        val apiService = ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
        apiService.getDocumentDetail(getDocumentDetailRequest).enqueue(object: Callback<GetDocumentDetailResponse> {
            override fun onResponse(call: Call<GetDocumentDetailResponse>, response: Response<GetDocumentDetailResponse>) {
                if (response.isSuccessful) {
                    // A null body makes this comparison false, so it goes to the error branch.
                    if (response.body()?.error == 0) {
                        // The body's data is passed through unchanged as the LibraryObject result.
                        callback!!.onLoadFinished(OutputData(response.body()!!.data))
                    } else {
                        try {
                            val gson = GsonBuilder().create()
                            val apiError = gson.fromJson(gson.toJson(response.body()), ApiError::class.java)
                            callback!!.onError(apiError)
                        } catch (e: IOException) {
                            // Turning the body into an ApiError failed, so the body's message,
                            // possibly null, becomes the failure text.
                            callback!!.onFail(Throwable(response.body()?.message))
                        } catch (e: IllegalStateException) {
                            callback!!.onFail(Throwable(response.body()?.message))
                        }
                    }
                } else {
                    callback!!.onErrorReply(response)
                }
            }

            override fun onFailure(call: Call<GetDocumentDetailResponse>, t: Throwable) {
                // Network or conversion errors reach the caller as the original Throwable.
                callback!!.onFail(t)
            }
        })
    }

}
