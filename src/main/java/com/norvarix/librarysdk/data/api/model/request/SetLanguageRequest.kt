/*
 * Carries one language string, which Gson writes under the key "lang", not "language".
 */
package com.norvarix.librarysdk.data.api.model.request

import com.norvarix.library.data.api.model.request.BaseRequest
import com.google.gson.annotations.SerializedName

class SetLanguageRequest(@SerializedName("lang") val language: String) : BaseRequest()
