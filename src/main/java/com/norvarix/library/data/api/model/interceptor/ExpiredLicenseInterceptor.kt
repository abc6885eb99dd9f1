/*
 * Runs the request first, then signals ApiSDK.CONFIG that the license expired when the status is
 * 402 and the URL matches InterceptRules' documents URL; the response itself is returned as
 * received.
 */
package com.norvarix.library.data.api.model.interceptor

import com.norvarix.library.data.api.ApiSDK
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class ExpiredLicenseInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val url = chain.request().url.toString()
        val interceptNeed: Boolean = InterceptRules.checkIsNeedToInterceptForLicenseCheck(url)
        // Both conditions must hold, so a 402 from any other URL passes through silently.
        if (interceptNeed && response.code == 402) {
            ApiSDK.CONFIG.licenseExpired()
        }
        return response
    }

}
