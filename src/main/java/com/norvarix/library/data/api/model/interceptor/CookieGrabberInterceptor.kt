package com.norvarix.library.data.api.model.interceptor

import com.norvarix.library.data.api.ApiSDK
import com.norvarix.library.data.api.model.LibraryAccessToken
import com.norvarix.library.data.db.model.User
import com.norvarix.library.presentation.util.parseFromString
import java.io.IOException
import java.util.Date
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Reads every Set-Cookie header on the response and stores a token from each cookie whose header
 * begins with PHPSESSID.
 */
class CookieGrabberInterceptor : Interceptor {

    private companion object {
        const val SET_COOKIE = "Set-Cookie"
        const val PHPSESSID = "PHPSESSID"
        const val EXPIRES = "expires"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        val cookies = originalResponse.headers(SET_COOKIE)
        cookies.forEach {
            // setToken receives the whole header string, while the stored token keeps only the
            // "PHPSESSID=value" pair.
            if (it.startsWith(PHPSESSID)) {
                val token = parseAccessToken(it)
                ApiSDK.CONFIG.storeAccessToken(token)
                User.instance.token = it
            }
        }
        return originalResponse
    }

    // Splits the cookie into its "name=value" attributes and builds the token from the session id and expiry date
    private fun parseAccessToken(cookiePhpSessId: String): LibraryAccessToken {
        val map: MutableMap<String, String> = mutableMapOf()
        cookiePhpSessId.split("; ").forEach {
            // Splitting with limit 2 keeps values that contain '=' intact, and a bare attribute
            // such as HttpOnly maps to an empty string.
            val spl = it.split(Regex(" *= *"), 2).toTypedArray()
            map[spl[0]] = if (spl.size == 1) "" else spl[1]
        }
        // The "expires" attribute is matched in any case; without one the date stays at the epoch.
        val sessId = "$PHPSESSID=${map.getValue(PHPSESSID)}"
        val date = Date().parseFromString("E, dd-MMM-yyyy HH:mm:ss Z", map.entries.find { it.key.equals(EXPIRES, true) }?.value ?: "")
        return LibraryAccessToken(sessId, date.time)
    }
}
