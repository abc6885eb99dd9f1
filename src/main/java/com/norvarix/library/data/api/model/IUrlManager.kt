package com.norvarix.library.data.api.model

/**
 * Instance provides BaseUrl and LogoUrl to the library.
 */
interface IUrlManager {
    fun storeBaseUrl(libraryBaseUrl: String)

    /**
     * ApiFactory asserts this is non-null, so store a base URL before creating services.
     */
    val baseUrl: String?

    fun storeLogoUrl(logoUrl: String)

    val logoUrl: String?

    fun clearLogoUrl()

    fun clearBaseUrl()
}
