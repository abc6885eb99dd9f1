/*
 * Removes a device from push notifications through the documents service and routes the outcome to
 * an OnLoadListener. load wraps the device id in an UnsubscribeFromPushNotificationRequest and
 * enqueues it, so it returns before the server answers. The reply passes through the same checks
 * as subscription: HTTP status first, then the body's error code, with ApiError conversion for
 * non-zero codes.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.response.BaseResponse
import com.norvarix.library.data.api.model.service.IApiLibraryDocumentsService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.request.UnsubscribeFromPushNotificationRequest
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import com.norvarix.library.data.api.onErrorReply
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UnsubscribeFromPushNotificationsInteractor : ApiInteractor<UnsubscribeFromPushNotificationsInteractor.InputData, UnsubscribeFromPushNotificationsInteractor.OutputData>()
{
    data class InputData(val deviceId: String) : Input
    data class OutputData(val nothingToReceive: String) : Output

    /**
     * Every outcome reaches the listener through !!, so the callback may not be null even though
     * its type allows it.
     */
    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?)
    {
        val request = UnsubscribeFromPushNotificationRequest(inputData.deviceId)

        ApiFactory().getApiService(IApiLibraryDocumentsService::class.java)
            .unsubscribeFromPushNotifications(request).enqueue(object : Callback<BaseResponse>
            {
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>)
                {
                    if(response.isSuccessful)
                    {
                        // Both conditions are needed: a missing body, or any error code other than
                        // 0, such as 1, goes to the ApiError branch.
                        if(response.body() != null && response.body()!!.error == 0)
                        {
                            //successful
                            callback!!.onLoadFinished(OutputData(""))
                        }
                        else
                        {
                            //api error
                            try
                            {
                                // Converting through JSON text copies the BaseResponse fields onto
                                // ApiError by name; a null body comes back as null and onError
                                // receives that null.
                                val gson = GsonBuilder().create()

                                // The body carries the error. An IOException or
                                // IllegalStateException while turning it into an ApiError goes to
                                // onFail.
                                val apiError = gson.fromJson(gson.toJson(response.body()), ApiError::class.java)

                                callback!!.onError(apiError)
                            }
                            catch (ex: IOException)
                            {
                                callback!!.onFail(Throwable(response.body()?.message))
                            }
                            catch (ex: IllegalStateException)
                            {
                                callback!!.onFail(Throwable(response.body()?.message))
                            }
                        }
                    }
                    else
                    {
                        // Reached for HTTP codes outside 200 to 299; the body is not examined
                        // here.
                        callback!!.onErrorReply(response)
                    }
                }
                // Any Throwable that Retrofit reports without a response is forwarded unchanged.
                override fun onFailure(call: Call<BaseResponse>, t: Throwable)
                {
                    //retrofit error
                    callback!!.onFail(t)
                }

            })
    }
}
