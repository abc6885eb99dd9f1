/*
 * Declares the Retrofit endpoints for document lists and details, comments, reading and audit
 * acceptance, PDF download, notifications, a logo and push subscriptions. Retrofit generates the
 * implementation and turns each method into an HTTP request. Every method returns an unstarted
 * Call, so nothing reaches the network until the caller runs execute or enqueue, and a Call runs
 * only once unless it is cloned. Paths begin with a slash, so Retrofit resolves them against the
 * host of the base URL and drops any path segment that the base URL carries.
 */
package com.norvarix.library.data.api.model.service

import com.norvarix.library.data.api.model.request.AcceptDocumentAuditRequest
import com.norvarix.library.data.api.model.request.AcceptDocumentReadingRequest
import com.norvarix.library.data.api.model.request.BaseRequest
import com.norvarix.library.data.api.model.request.GetDocumentsRequest
import com.norvarix.library.data.api.model.request.LeaveDocumentCommentRequest
import com.norvarix.library.data.api.model.request.SubscribeOnPushNotificationsRequest
import com.norvarix.library.data.api.model.response.AcceptDocumentAuditResponse
import com.norvarix.library.data.api.model.response.AcceptDocumentReadingResponse
import com.norvarix.library.data.api.model.response.BaseResponse
import com.norvarix.library.data.api.model.response.GetDocumentDetailResponse
import com.norvarix.library.data.api.model.response.GetDocumentsResponse
import com.norvarix.library.data.api.model.response.GetDocumentsTypesINeedResponse
import com.norvarix.library.data.api.model.response.GetNotificationListResponse
import com.norvarix.library.data.api.model.response.LeaveDocumentCommentResponse
import com.norvarix.librarysdk.data.api.model.request.GetDocumentDetailRequest
import com.norvarix.librarysdk.data.api.model.request.UnsubscribeFromPushNotificationRequest

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface IApiLibraryDocumentsService {

    @POST("/api/documents/")
    fun getDocuments(@Body request: GetDocumentsRequest): Call<GetDocumentsResponse>

    @POST("/api/documents/details")
    fun getDocumentDetail(@Body request: GetDocumentDetailRequest): Call<GetDocumentDetailResponse>

    /**
     * There is no body parameter, yet Retrofit still sends a POST, with an empty request body.
     */
    @POST("/api/documents/whatINeed")
    fun getDocumentTypesINeed(): Call<GetDocumentsTypesINeedResponse>

    @POST("/api/documents/comment")
    fun leaveDocumentComment(@Body request: LeaveDocumentCommentRequest): Call<LeaveDocumentCommentResponse>

    @POST("/api/documents/accept/reading")
    fun acceptDocumentReading(@Body request: AcceptDocumentReadingRequest): Call<AcceptDocumentReadingResponse>

    @POST("/api/documents/audit")
    fun acceptDocumentAudit(@Body request: AcceptDocumentAuditRequest): Call<AcceptDocumentAuditResponse>

    /**
     * Streaming leaves the body unbuffered, so the caller must read the ResponseBody itself and
     * close it to free the connection. The link replaces the base URL: an absolute link is fetched
     * as given, and a relative one is resolved against the base URL.
     */
    @Streaming
    @GET
    fun downloadPdfDocument(@Url link: String): Call<ResponseBody>

    /**
     * This is also a POST with an empty body, and its path sits under users rather than documents.
     */
    @POST("/api/users/notifications")
    fun getNotificationList(): Call<GetNotificationListResponse>

    @POST("/api/pngLogo")
    fun pngLogo(@Body request: BaseRequest): Call<BaseResponse>

    /**
     * Both push calls reply with the generic BaseResponse rather than a typed result.
     */
    @POST("/api/push/create")
    fun subscribeOnPushNotifications(@Body request: SubscribeOnPushNotificationsRequest): Call<BaseResponse>

    @POST("/api/push/delete")
    fun unsubscribeFromPushNotifications(@Body request: UnsubscribeFromPushNotificationRequest): Call<BaseResponse>
}
