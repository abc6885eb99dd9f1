package com.norvarix.library.data.api

import com.norvarix.library.data.repo.Repository
import com.norvarix.library.data.repo.model.outcome.web.UploadAvatarODM
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.norvarix.librarysdk.data.api.model.response.UploadAvatarResponse
import com.google.gson.GsonBuilder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reports an avatar upload, passing on the file name from the response.
 */
class UploadAvatarCallback(private val listener: Repository.Listener) : Callback<UploadAvatarResponse> {

    override fun onResponse(call: Call<UploadAvatarResponse>, response: Response<UploadAvatarResponse>) {
        if (response.isSuccessful) {
            // Success needs a body with error code 0; otherwise the body's error is reported.
            if (response.body() != null && response.body()!!.error == 0) {
                // fileName is taken as a non-null String, unlike the nullable fields read by the
                // other callbacks.
                val fileName: String = response.body()!!.dataList.fileName

                listener.onSuccess(UploadAvatarODM(fileName))
            } else {
                try {
                    val gson = GsonBuilder().create()
                    // A 2xx reply carries its error in its body; without a body the status
                    // message is reported.
                    val error: ApiError? = gson.fromJson(gson.toJson(response.body()), ApiError::class.java)

                    if (error != null) listener.onError(error)
                    else listener.onFailure(response.message())
                } catch (e: IOException) {
                    // A body that cannot be read as ApiError falls back to its message, which may be
                    // null.
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                } catch (e: IllegalStateException) {
                    listener.onFailure(Throwable(response.body()?.message).localizedMessage)
                }
            }
        } else {
            listener.onErrorReply(response)
        }
    }

    override fun onFailure(call: Call<UploadAvatarResponse>, t: Throwable) {
        listener.onFailure(t.localizedMessage)
    }
}
