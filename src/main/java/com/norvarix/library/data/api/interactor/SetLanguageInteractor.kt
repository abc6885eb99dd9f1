/*
 * Sends the chosen language to the user service and routes the outcome to an OnLoadListener. load
 * builds a SetLanguageRequest, enqueues it through a newly built API service and returns at once,
 * so results arrive later through the callback. A 2xx reply with error 0 ends in onLoadFinished,
 * other 2xx replies in onError or onFail, non-2xx replies in onErrorReply, and failures with no
 * response in onFail.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.response.SetLanguageResponse
import com.norvarix.library.data.api.model.service.IApiLibraryUserService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.request.SetLanguageRequest
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import com.norvarix.library.data.api.onErrorReply
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetLanguageInteractor : ApiInteractor<SetLanguageInteractor.InputData, SetLanguageInteractor.OutputData>()
{
    data class InputData(val language: String) : Input
    /**
     * Carries the language read back from the response's dataList, not the value that was sent.
     */
    data class OutputData(val language: String) : Output

    /**
     * Each branch calls the listener through !!, so callers must pass a non-null callback.
     */
    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?)
    {
        val request = SetLanguageRequest(inputData.language)

        ApiFactory().getApiService(IApiLibraryUserService::class.java)
            .setLanguage(request).enqueue(object : Callback<SetLanguageResponse>
        {
            override fun onResponse(call: Call<SetLanguageResponse>, response: Response<SetLanguageResponse>)
            {
                if(response.isSuccessful)
                {
                    // Success needs a body and an error code of exactly 0; a 2xx reply with error
                    // 4, or with no body, takes the else branch.
                    if(response.body() != null && response.body()!!.error == 0)
                    {
                        //successful
                        callback!!.onLoadFinished(OutputData(response.body()!!.dataList.language))
                    }
                    else
                    {
                        //api error
                        try
                        {
                            // Re-serialising the body and reading it as ApiError keeps only the
                            // fields whose JSON names match; a null body reads back as null, so
                            // onError then gets null.
                            val gson = GsonBuilder().create()

                            // The body carries the error. If turning it into an ApiError throws
                            // IOException or IllegalStateException, onFail gets the body's message.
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
                    callback!!.onErrorReply(response)
                }
            }
            override fun onFailure(call: Call<SetLanguageResponse>, t: Throwable)
            {
                //retrofit error
                callback!!.onFail(t)
            }

        })
    }
}
