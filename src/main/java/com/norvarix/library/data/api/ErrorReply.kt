package com.norvarix.library.data.api

import com.norvarix.library.data.repo.Repository
import com.norvarix.library.presentation.common.ApiInteractor
import com.norvarix.librarysdk.data.api.model.response.ApiError
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import java.io.IOException
import retrofit2.Response

/**
 * Hands a non-2xx reply to the listener: its error body read as ApiError (an empty body gives the
 * status message), or the status message as a failure when the body cannot be read or parsed.
 */
fun Repository.Listener.onErrorReply(response: Response<*>) {
    try {
        onError(GsonBuilder().create().fromJson(response.errorBody()?.string(), ApiError::class.java) ?: ApiError(response.message()))
    } catch (e: IOException) {
        onFailure(response.message())
    } catch (e: JsonParseException) {
        onFailure(response.message())
    }
}

/**
 * The same for an interactor's listener, which gets the read or parse failure itself.
 */
fun ApiInteractor.OnLoadListener<*>.onErrorReply(response: Response<*>) {
    try {
        onError(GsonBuilder().create().fromJson(response.errorBody()?.string(), ApiError::class.java) ?: ApiError(response.message()))
    } catch (e: IOException) {
        onFail(e)
    } catch (e: JsonParseException) {
        onFail(e)
    }
}
