package com.norvarix.library.presentation.login.fingerprint

/**
 * Start can return early without scanning, and stop must allow for that.
 */
interface IFingerprintManager {
    /**
     * Starts fingerprint process control
     */
     fun startFingerprintChecking()

    /**
     * Stop fingerprint process control
     */
     fun stopFingerprintChecking()
}
