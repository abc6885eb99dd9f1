/*
 * Sends an update of the user's profile settings to the server and reports the result through the
 * listener given to load. load copies InputData into an UpdateSettingsRequest, gets the user
 * service from a new ApiFactory and enqueues the call. Retrofit's callback then picks one of three
 * outcomes: onLoadFinished, onError or onFail. Success needs both a 2xx status and an error code
 * of 0 in the body. The listener must not be null, because every branch dereferences it with !!.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.request.UpdateSettingsRequest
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

class UpdateSettingsInteractor : ApiInteractor<UpdateSettingsInteractor.InputData, UpdateSettingsInteractor.OutputData>() {
    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?) {
        val request = UpdateSettingsRequest(
            inputData.name,
            inputData.surname,
            inputData.email,
            inputData.additionalEmails,
            inputData.password,
            inputData.photo
        )
        ApiFactory().getApiService(IApiLibraryUserService::class.java)
            .updateSettings(request)
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    // A 2xx response with a nonzero error code, or with no body at all, goes to
                    // the else branch and is not treated as success.
                    if (response.isSuccessful && response.body()?.error == 0) {
                        callback!!.onLoadFinished(OutputData(response.body()!!.error, response.body()!!.message))
                    } else {
                        // Parse the non-2xx error body, or else the 2xx body, into an ApiError;
                        // a body that cannot be read or parsed goes to onFail.
                        try {
                            val gson = GsonBuilder().create()
                            // With no error body, the 2xx body is turned back into JSON and parsed
                            // as ApiError. A null body becomes "null", which Gson parses to null,
                            // so ApiError falls back to the HTTP status message.
                            val apiError: ApiError =
                                gson.fromJson(response.errorBody()?.string() ?: gson.toJson(response.body()), ApiError::class.java)
                                    ?: ApiError(response.message())
                            callback!!.onError(apiError)
                        } catch (e: IOException) {
                            // The message comes from the success body, so it is null whenever the
                            // response carried no body.
                            callback!!.onFail(Throwable(response.body()?.message))
                        } catch (e: java.lang.IllegalStateException) {
                            callback!!.onFail(Throwable(response.body()?.message))
                        } catch (e: JsonParseException) {
                            callback!!.onFail(e)
                        }
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    // This runs when no HTTP response was produced, for example on a network
                    // failure or when the body could not be converted.
                    callback!!.onFail(t)
                }
            })
    }


    /**
     * The fields go into UpdateSettingsRequest in this exact order, so reordering them here or
     * there changes what is sent.
     */
    data class InputData(
        var name: String,
        var surname: String,
        var email: String,
        var additionalEmails: String,
        var password: String,
        var photo: String
    ) : Input

    /**
     * On the success path, error is the body's code and is therefore always 0.
     */
    data class OutputData(val error: Int, val message: String) : Output
}
