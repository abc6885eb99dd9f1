package com.norvarix.library.presentation.login.fingerprint

/**
 * FingerprintHandler calls these only while the listener is attached.
 */
interface IFingerprintListener {
    /**
     * Called when case of fingerprint correct
     */
     fun onFingerprintAccepted()

    /**
     * case of fingerprint not recognized
     */
     fun onFingerprintDenied()

    /**
     *Help when indicators are active
     * Help case of dry finger, wet finger, scanner failure
     */
     fun onFingerprintHelp()

    /**
     * error or case limit of tries finger scan
     */
     fun onFingerprintError()
}
