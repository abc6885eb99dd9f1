/*
 * Stores the access token (as Gson JSON), base URL and logo URL in a private SharedPreferences
 * file and tracks expiry listeners. A single instance is reached through the companion's CONFIG
 * after initialize(context). One license listener is held at a time, while token trackers go in a
 * list. When notifyTokenExpiredListener runs, it clears the stored token first and then calls
 * every tracker, so trackers see an invalid token.
 */
package com.norvarix.library.data.api

import android.content.Context
import android.content.SharedPreferences
import com.norvarix.library.data.api.model.IAccessToken
import com.norvarix.library.data.api.model.ILicenseExpired
import com.norvarix.library.data.api.model.ITokenExpired
import com.norvarix.library.data.api.model.IUrlManager
import com.norvarix.library.data.api.model.LibraryAccessToken
import com.norvarix.library.data.api.model.LibraryAccessTokenTracker
import com.google.gson.Gson

class ApiSDK private constructor(context: Context) :
    IAccessToken, ITokenExpired, IUrlManager, ILicenseExpired {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("shared_preferences_library", Context.MODE_PRIVATE)

    /**
     * Unset until addLicenseExpiredListener runs; licenseExpired() throws if called before that.
     */
    override lateinit var licenseExpiredListener: ILicenseExpired.Listener
    override var tokenExpiredListenerList = mutableListOf<LibraryAccessTokenTracker>()

    //проверим не протух ли токен
    fun isAuthTokenValid(): Boolean {
        val libraryAccessToken = accessToken

        // The token counts as valid only if a non-empty base URL is stored, the token value is
        // non-empty and its expiry lies in the future. For example, an expireTimestamp of 0 (or
        // null, through the ?: 0 fallback) is never greater than the current time, so the token is
        // invalid.
        val isTokenValid = libraryAccessToken != null && !baseUrl.isNullOrEmpty()  &&
                libraryAccessToken!!.value.length > 0 &&
                (libraryAccessToken?.expireTimestamp
                    ?: 0) > System.currentTimeMillis()

        return isTokenValid
    }

    override fun storeAccessToken(token: LibraryAccessToken) {
        with(sharedPreferences.edit()) {
            putString(
                "access_token",
                Gson().toJson(token)
            )
            // apply() writes to disk asynchronously but updates the in-memory map at once, so an
            // immediate read of accessToken sees the new token.
            apply()
        }
    }

    override val accessToken: LibraryAccessToken get() {
        val token = sharedPreferences.getString("access_token", "")
        // If the stored JSON parses to null, a token with an empty value is returned instead, so
        // callers never receive null.
        if (Gson().fromJson(token, LibraryAccessToken::class.java) != null){
            return Gson().fromJson(token, LibraryAccessToken::class.java)
        }else
            return LibraryAccessToken("")

    }

    override fun clearAccessToken() {
        // Overwrites the token with a default-constructed one instead of removing the key.
        storeAccessToken(LibraryAccessToken())
    }

    override fun addLicenseExpiredListener(licenseExpiredListener: ILicenseExpired.Listener) {
        this.licenseExpiredListener = licenseExpiredListener
    }

    override fun licenseExpired() {
        licenseExpiredListener.licenseExpired()
    }

    /**
     * Duplicates are not filtered, so a tracker added twice is notified twice; remove drops only
     * one occurrence.
     */
    override fun addTokenExpiredListener(listener: LibraryAccessTokenTracker) {
        this.tokenExpiredListenerList.add(listener)
    }

    override fun removeTokenExpiredListener(listener: LibraryAccessTokenTracker) {
        tokenExpiredListenerList.remove(listener)
    }

    override fun notifyTokenExpiredListener() {
        // Clearing happens before the callbacks, so isAuthTokenValid() returns false inside every
        // onTokenExpired.
        clearAccessToken()

        tokenExpiredListenerList.forEach {
            it.onTokenExpired()
        }
    }

    override fun storeBaseUrl(libraryBaseUrl: String) {
        with(sharedPreferences.edit()) {
            putString("base_url", libraryBaseUrl)
            apply()
        }
    }

    override val baseUrl: String? get() {
        return sharedPreferences.getString("base_url", null)
    }

    override fun clearBaseUrl() {
        // Stores an empty string, not null; isAuthTokenValid treats both the same through
        // isNullOrEmpty.
        storeBaseUrl("")
    }

    override fun storeLogoUrl(logoUrl: String) {
        with(sharedPreferences.edit()) {
            putString("LOGO_URL", logoUrl)
            apply()
        }
    }

    override val logoUrl: String? get() {
        return sharedPreferences.getString("LOGO_URL", null)
    }

    override fun clearLogoUrl() {
        storeLogoUrl("")
    }


    companion object {
        lateinit var CONFIG: ApiSDK

        fun initialize(context: Context) {
            // Each call creates a new instance, so listeners registered on the previous CONFIG are
            // not carried over.
            CONFIG = ApiSDK(context )
        }
    }
}
