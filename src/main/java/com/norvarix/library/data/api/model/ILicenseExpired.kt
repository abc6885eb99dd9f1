/*
 * Contract for signalling that a license has expired and registering the Listener that should be
 * told.
 */
package com.norvarix.library.data.api.model

interface ILicenseExpired {

    fun licenseExpired()

    fun addLicenseExpiredListener(licenseExpiredListener: Listener)

    var licenseExpiredListener : Listener

    interface Listener {
        fun licenseExpired()
    }
}
