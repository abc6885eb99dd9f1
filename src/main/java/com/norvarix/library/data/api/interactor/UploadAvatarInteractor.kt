/*
 * Uploads a local image file as the user's avatar in a multipart request and reports the file name
 * the server returns. load wraps the file in a request body with a wildcard image media type and
 * places it in a form part. It then enqueues the upload on the user service from a new ApiFactory.
 * Responses are routed as in the settings update: a 2xx status with error 0 calls onLoadFinished,
 * any other response becomes an ApiError, and read, parse or network problems go to onFail. The
 * listener must be non-null.
 */
package com.norvarix.library.data.api.interactor

import com.norvarix.library.data.api.model.ApiFactory
import com.norvarix.library.data.api.model.service.IApiLibraryUserService
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.norvarix.librarysdk.data.api.model.response.UploadAvatarResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadAvatarInteractor : ApiInteractor<UploadAvatarInteractor.InputData, UploadAvatarInteractor.OutputData>() {
    override fun load(inputData: InputData, callback: OnLoadListener<OutputData>?) {

        // OkHttp reads the file content when the request is written, not here. A file that cannot
        // be read therefore shows up later, through onFailure.
        val requestFile: RequestBody = RequestBody.create(
            "image/*".toMediaTypeOrNull(),
            inputData.avatar
        )

        // The form field is named "file", and the part's filename is the file's last path segment,
        // so /cache/me.jpg is sent as me.jpg.
        val fileToUpload =
            MultipartBody.Part.createFormData("file", inputData.avatar.name, requestFile)

        val apiService = ApiFactory().getApiService(IApiLibraryUserService::class.java)

        apiService.uploadAvatar(fileToUpload)
            .enqueue(object : Callback<UploadAvatarResponse> {
                override fun onResponse(
                    call: Call<UploadAvatarResponse>,
                    response: Response<UploadAvatarResponse>
                ) {
                    if (response.isSuccessful && response.body()?.error == 0) {
                        // Only the file name from the response's dataList is passed on; the rest
                        // of the body is dropped.
                        callback!!.onLoadFinished(OutputData(response.body()!!.dataList.fileName))
                    } else {
                        // Parse the non-2xx error body, or else the 2xx body, into an ApiError;
                        // a body that cannot be read or parsed goes to onFail.
                        try {
                            val gson = GsonBuilder().create()
                            // With no error body, the success body is serialized and reparsed. If
                            // that yields null, ApiError is built from the HTTP status message.
                            val apiError: ApiError =
                                gson.fromJson(response.errorBody()?.string() ?: gson.toJson(response.body()), ApiError::class.java)
                                    ?: ApiError(response.message())
                            callback!!.onError(apiError)
                        } catch (e: IOException) {
                            callback!!.onFail(Throwable(response.body()?.message))
                        } catch (e: java.lang.IllegalStateException) {
                            callback!!.onFail(Throwable(response.body()?.message))
                        } catch (e: JsonParseException) {
                            callback!!.onFail(e)
                        }
                    }
                }

                override fun onFailure(call: Call<UploadAvatarResponse>, t: Throwable) {
                    callback!!.onFail(t)
                }
            })
    }

    data class InputData(val avatar: File) : Input

    /**
     * fileName is the name the server reports, which may differ from the uploaded file's own name.
     */
    data class OutputData(val fileName: String) : Output
}
