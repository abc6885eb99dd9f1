package com.norvarix.library.data.api.model

interface ILicenseExpired {

    fun setLicenseExpiredListener(licenseExpiredListener: Listener)

    fun licenseExpired()

    fun addLicenseExpiredListener(licenseExpiredListener: Listener)

    /**
     * May return null, so callers must handle having no listener.
     */
    fun getLicenseExpiredListener() : Listener?

    interface Listener {
        fun licenseExpired()
    }
}
