/*
 * Base contract for loaders that take INPUT and report a RESULT through a listener.
 */
package com.norvarix.library.presentation.common

import com.norvarix.librarysdk.data.api.model.response.ApiError

import java.io.Serializable

abstract class ApiInteractor<INPUT, RESULT> {
    interface Input: Serializable
    interface Output: Serializable

    internal abstract fun load(inputData: INPUT, onLoadListener: OnLoadListener<RESULT>?)

    interface OnLoadListener<T> {
        fun onLoadFinished(response: T)
        // API errors and thrown failures arrive separately, and apiError may be null.
        fun onError(apiError: ApiError?)
        fun onFail(throwable: Throwable)
    }
}
