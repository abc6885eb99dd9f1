/*
 * Wraps an image URL in a GlideUrl that carries the API access token as a Cookie header; the !!
 * throws if no token value is set.
 */
package com.norvarix.library.presentation.util

import com.norvarix.library.data.api.ApiSDK
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

class GlideHeaderConfig {
    companion object {
        fun getAuthHeader(url: String):GlideUrl{
            val headers = LazyHeaders.Builder()
                .addHeader("Cookie", ApiSDK.CONFIG.accessToken?.value!!)
                .build()
            return GlideUrl(url, headers)
        }
    }
}
