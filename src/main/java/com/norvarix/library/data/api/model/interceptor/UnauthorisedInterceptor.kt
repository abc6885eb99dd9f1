/*
 * Runs the request, then tells ApiSDK.CONFIG the token expired when the status is 401 or 405 and
 * the URL contains none of InterceptRules' excluded paths; the response always passes through.
 */
package com.norvarix.library.data.api.model.interceptor

import com.norvarix.library.data.api.ApiSDK
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class UnauthorisedInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val url = chain.request().url.toString()
        val interceptNeed = InterceptRules.checkIsNeedToInterceptUrl(url)
        if (interceptNeed && (response.code == 401 || response.code == 405)) {
            ApiSDK.CONFIG.notifyTokenExpiredListener()
        }
        return response
    }

}
