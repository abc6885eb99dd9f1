/*
 * Builds Retrofit service implementations for an endpoint interface from the base URL in
 * ApiSDK.CONFIG, an OkHttp client with four interceptors and fixed timeouts, and a Gson converter
 * that reads LibraryColor values from hex strings. Because gson and httpClient are getters, each
 * getApiService call builds a new Gson, a new client and a new Retrofit instance, and nothing is
 * cached or shared between services.
 */
package com.norvarix.library.data.api.model

import android.graphics.Color
import com.norvarix.library.data.api.ApiSDK
import com.norvarix.library.data.api.model.content.LibraryColor
import com.norvarix.library.data.api.model.interceptor.CookieGrabberInterceptor
import com.norvarix.library.data.api.model.interceptor.CookieSetterInterceptor
import com.norvarix.library.data.api.model.interceptor.ExpiredLicenseInterceptor
import com.norvarix.library.data.api.model.interceptor.UnauthorisedInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class ApiFactory {

    /**
     * @param certainApi Set custom interface with EndPoints
     */
    fun <T> getApiService(certainApi: Class<T>): T {
        return create(certainApi)
    }

    private fun <T> create(certainApi: Class<T>): T {
        // The !! throws if ApiSDK.CONFIG.baseUrl is still null, so the base URL must be stored
        // before any service is requested.
        val retrofit = Retrofit.Builder()
            .baseUrl(ApiSDK.CONFIG.baseUrl !!)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        return retrofit.create(certainApi)
    }

    private val gson get() = GsonBuilder()
        .setDateFormat("dd-MM-yyyy hh:mm:ss")
        .registerTypeAdapter(LibraryColor::class.java, ColorParseDeserializer())
        .setLenient()
        .create()

    /**
     * Interceptors run in the order they are added: CookieSetterInterceptor first, then
     * CookieGrabberInterceptor, UnauthorisedInterceptor and ExpiredLicenseInterceptor. Timeouts
     * are 10 s for writes, 30 s for connecting and 45 s for reads.
     */
    private val httpClient
        get() =
            OkHttpClient.Builder()
                .addInterceptor(CookieSetterInterceptor())
                .addInterceptor(CookieGrabberInterceptor())
                .addInterceptor(UnauthorisedInterceptor())
                .addInterceptor(ExpiredLicenseInterceptor())
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(45000, TimeUnit.MILLISECONDS)
                .build()

    inner class ColorParseDeserializer : JsonDeserializer<LibraryColor> {
        override fun deserialize(
            json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?
        ): LibraryColor {
            // A null element gives black instead of an error.
            return if (json == null)
                LibraryColor(Color.BLACK)
            else {
                var hex = Gson().fromJson(json, String::class.java)
                // Color.parseColor needs the leading #, so "FF0000" becomes "#FF0000". A value
                // that already has the # is kept as it is.
                hex = if (hex.startsWith("#")) hex else "#$hex"
                // parseColor throws IllegalArgumentException on text it cannot read, and that
                // exception leaves Gson as a parse failure.
                LibraryColor(Color.parseColor(hex))
            }
        }
    }
}
