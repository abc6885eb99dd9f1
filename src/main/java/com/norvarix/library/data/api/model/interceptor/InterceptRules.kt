/*
 * Keeps the URL rules shared through a companion object: substrings whose URLs skip the
 * unauthorised check, and the single documents URL that the license check applies to. The setters
 * replace the arrays used by all later checks.
 */
package com.norvarix.library.data.api.model.interceptor

import com.norvarix.library.data.api.ApiSDK

class InterceptRules {
    companion object {
        private var subscribeOnPush = "/api/push/create"
        private var unsubscribeFromPush = "/api/push/delete"
        /**
         * Read from the stored base URL at each check.
         */
        private val documentsList get() = ApiSDK.CONFIG.baseUrl + "api/documents/"

        /**
         * Starts with the two push paths, so push create and delete calls never signal token
         * expiry.
         */
        private var excludedPaths: Array<String> =
            arrayOf(InterceptRules.subscribeOnPush, InterceptRules.unsubscribeFromPush)

        /**
         * Built once from documentsList at initialisation, so it keeps the base URL of that
         * moment.
         */
        private var excludedPathForLicenseCheck: Array<String> =
            arrayOf(InterceptRules.documentsList)

        fun getExcludedPaths(): Array<String> {
            return excludedPaths
        }

        fun setExcludedPaths(excludedPaths: Array<String>) {
            InterceptRules.excludedPaths = excludedPaths
        }

        fun getExcludedPathForLicenseCheck(): Array<String> {
            return excludedPathForLicenseCheck
        }

        fun setExcludedPathForLicenseCheck(excludedPathForLicenseCheck: Array<String>) {
            InterceptRules.excludedPathForLicenseCheck = excludedPathForLicenseCheck
        }

        /**
         * Substring match: ".../api/push/create?x=1" yields false, and an empty array yields true.
         */
        fun checkIsNeedToInterceptUrl(url: String): Boolean {
            val excludedPaths = getExcludedPaths()
            var interceptNeed = true
            for (excludedUrl in excludedPaths) {
                if (url.contains(excludedUrl)) {
                    interceptNeed = false
                }
            }
            return interceptNeed
        }

        /**
         * Exact equality, so the same URL with a query string gives false.
         */
        fun checkIsNeedToInterceptForLicenseCheck(url: String): Boolean {
            return InterceptRules.documentsList == url
        }
    }
}
