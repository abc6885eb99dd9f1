/*
 * Declares the Retrofit endpoints for login checks, login, logout, password recovery, settings,
 * device tokens, avatar upload, position and language. As in the documents service, each method
 * yields a Call that does nothing until it is executed or enqueued. Paths that begin with a slash
 * resolve against the host of the base URL. isLogin and logOut take no body, so each is sent as a
 * POST with an empty body.
 */
package com.norvarix.library.data.api.model.service

import com.norvarix.library.data.api.model.request.AddMobileTokenRequest
import com.norvarix.library.data.api.model.request.AuthByTokenRequest
import com.norvarix.library.data.api.model.request.BaseRequest
import com.norvarix.library.data.api.model.request.CheckHashRequest
import com.norvarix.library.data.api.model.request.ForgotPasswordRequest
import com.norvarix.library.data.api.model.request.LogInRequest
import com.norvarix.library.data.api.model.request.ResetPasswordRequest
import com.norvarix.library.data.api.model.request.UpdateSettingsRequest
import com.norvarix.library.data.api.model.response.BaseResponse
import com.norvarix.library.data.api.model.response.CheckHashResponse
import com.norvarix.library.data.api.model.response.IsLoginResponse
import com.norvarix.library.data.api.model.response.LoginResponse
import com.norvarix.library.data.api.model.response.MyPositionResponse
import com.norvarix.library.data.api.model.response.SetLanguageResponse
import com.norvarix.librarysdk.data.api.model.request.SetLanguageRequest
import com.norvarix.librarysdk.data.api.model.response.UploadAvatarResponse

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface IApiLibraryUserService {

    @POST("/api/isLogin")
    fun isLogin(): Call<IsLoginResponse>

    @POST("/api/password/hash")
    fun checkHash(@Body request: CheckHashRequest): Call<CheckHashResponse>

    /**
     * authByToken and addMobileToken post to sibling paths under /api/mobile. This path keeps its
     * trailing slash, and Retrofit sends it as written.
     */
    @POST("/api/mobile/")
    fun authByToken(@Body request: AuthByTokenRequest): Call<BaseResponse>

    @POST("/api/logIn")
    fun logIn(@Body request: LogInRequest): Call<LoginResponse>

    @POST("/api/log_out")
    fun logOut(): Call<BaseResponse>

    @POST("/api/password/forgot")
    fun forgotPassword(@Body request: ForgotPasswordRequest): Call<BaseResponse>

    @POST("/api/password/reset")
    fun resetPassword(@Body request: ResetPasswordRequest): Call<BaseResponse>

    @POST("/api/settings")
    fun updateSettings(@Body request: UpdateSettingsRequest): Call<BaseResponse>

    @POST("/api/mobile/addToken")
    fun addMobileToken(@Body request: AddMobileTokenRequest): Call<BaseResponse>

    /**
     * This is a multipart request. The Part carries its own form name, filename and content type,
     * so the caller must build it complete, for example with MultipartBody.Part.createFormData,
     * and no name appears in the annotation.
     */
    @Multipart
    @POST("/api/uploader/users/photos")
    fun uploadAvatar(@Part avatar: MultipartBody.Part): Call<UploadAvatarResponse>

    @POST("/api/myPosition")
    fun myPosition(@Body request: BaseRequest): Call<MyPositionResponse>

    @POST("/api/language")
    fun setLanguage(@Body request: SetLanguageRequest): Call<SetLanguageResponse>
}
