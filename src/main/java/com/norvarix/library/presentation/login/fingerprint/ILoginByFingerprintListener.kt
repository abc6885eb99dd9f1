/*
 * Callbacks that report whether fingerprint login succeeded or failed.
 */
package com.norvarix.library.presentation.login.fingerprint

interface ILoginByFingerprintListener {
    fun onAuthorised()

    fun onAuthorisationFailure()
}
