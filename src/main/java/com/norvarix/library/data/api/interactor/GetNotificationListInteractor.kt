/*
 * Fetches a list of Notification objects from the documents service with a parameterless call and
 * delivers it through an OnLoadListener. load enqueues the request and returns at once. The
 * outcome reaches the listener later through onLoadFinished, onError, onErrorReply or onFail. The
 * error handling matches the other interactors here. The difference is that dataList is asserted
 * non-null before its list is read.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.content.Notification
import com.norvarix.library.data.api.model.response.GetNotificationListResponse
import com.norvarix.library.data.api.model.service.IApiLibraryDocumentsService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import com.norvarix.library.data.api.onErrorReply
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.ArrayList

class GetNotificationListInteractor : ApiInteractor<GetNotificationListInteractor.InputData, GetNotificationListInteractor.OutputData>() {

    /**
     * inputData is not read, since getNotificationList takes no arguments. callback must be
     * non-null, as each path uses it through !!.
     */
    override fun load(
        inputData: InputData,
        callback: OnLoadListener<OutputData>?
    ) {
        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
            .getNotificationList()
            .enqueue(object : Callback<GetNotificationListResponse> {
                override fun onResponse(
                    call: Call<GetNotificationListResponse>,
                    response: Response<GetNotificationListResponse>
                ) {
                    // A non-2xx response goes to onError with its error body parsed as ApiError.
                    if (response.isSuccessful) {
                        // The safe call turns a missing body into null, which fails the comparison
                        // with 0 and sends that reply to the error branch.
                        if (response.body()?.error == 0) {
                            // body()!! cannot throw after the check above. dataList, however, is
                            // nullable in this response and is asserted before notificationList is
                            // read.
                            val dataList = response.body()!!.dataList
                            callback!!.onLoadFinished(
                                OutputData(
                                    dataList!!.notificationList
                                )
                            )
                        } else {
                            // The body carries the error. If it cannot be turned into an
                            // ApiError, the body's message becomes the failure text.
                            try {
                                val gson = GsonBuilder().create()
                                // Gson converts the body to JSON and back into ApiError, keeping
                                // only the fields whose names match. A null body yields a null
                                // error.
                                val error = gson.fromJson(
                                    gson.toJson(response.body()),
                                    ApiError::class.java
                                )
                                callback!!.onError(error)
                            } catch (e: IOException) {
                                // handle failure to read error
                                callback!!.onFail(Throwable(response.body()?.message))
                            } catch (e: IllegalStateException) {
                                // handle failure to read error
                                callback!!.onFail(Throwable(response.body()?.message))
                            }
                        }
                    } else {
                        callback!!.onErrorReply(response)
                    }
                }

                // Retrofit calls this when the request could not complete, such as on a network
                // error or a cancelled call. The Throwable is forwarded unchanged.
                override fun onFailure(call: Call<GetNotificationListResponse>, t: Throwable) {
                    callback!!.onFail(t)
                }
            })
    }

    /**
     * Fills the Input type parameter of ApiInteractor. load never reads nothingToSend.
     */
    data class InputData(
        val nothingToSend: String
    ) :
        Input

    data class OutputData(
        val notificationList: ArrayList<Notification>,
    ) : Output
}
