/*
 * Companion constants that name a shared-preferences store and three key strings; lookups match on
 * the string values only.
 */
package com.norvarix.library.data.cons

class ApiSDKConst {
    companion object {
        const val SHARED_PREFERENCES_LIBRARY = "shared_preferences_library"
        const val ACCESS_TOKEN = "access_token"
        const val LOGO_URL = "LOGO_URL"
        const val BASE_URL = "base_url"
    }
}
