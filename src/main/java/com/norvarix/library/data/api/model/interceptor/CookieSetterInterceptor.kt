/*
 * Adds the stored access token value as a Cookie header to every outgoing request before passing
 * it on.
 */
package com.norvarix.library.data.api.model.interceptor

import com.norvarix.library.data.api.ApiSDK
import com.norvarix.library.data.db.model.User
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class CookieSetterInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()

        builder.addHeader(
            "Cookie",
            ApiSDK.CONFIG.accessToken.value
        )
        // Keeps User.instance.token equal to the value just sent, reassigned on every request.
        User.instance.token = ApiSDK.CONFIG.accessToken.value
        return chain.proceed(builder.build())
    }
}
