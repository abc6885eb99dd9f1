package com.norvarix.library.presentation.login.fingerprint

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal
import androidx.core.app.ActivityCompat

/*
 * When startAuth is called the authentication process is handled by this class.
 * The overridden callbacks forward the different states to the attached listener.
 * */
class FingerprintHandler : FingerprintManager.AuthenticationCallback() {
    /**
     * Nullable so that detachListener can silence callbacks that still arrive after cancellation.
     */
    var listener: IFingerprintListener? = null
    lateinit var cancellationSignal: CancellationSignal

    fun startAuth(manager: FingerprintManager, cryptoObject: FingerprintManager.CryptoObject, context: Context) {
        // A new signal on every call, because a cancelled one cannot be reused. It is created
        // before the permission check, so detachListener can cancel it even when authenticate
        // never ran.
        cancellationSignal = CancellationSignal()

        //validation control
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Flags must be 0; this object receives every callback.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null)
    }

    fun attachListener(listener: IFingerprintListener) {
        this.listener = listener
    }

    /**
     * startAuth must have run first, since cancellationSignal is lateinit.
     */
    fun detachListener() {
        this.listener = null
        cancellationSignal.cancel()
    }

    /**
     * Catches authentication errors
     *
     * @param errorCode
     * @param errString
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        // An error ends this scan for good; the framework stops authenticating.
        super.onAuthenticationError(errorCode, errString)
        listener?.onFingerprintError()
    }

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        listener?.onFingerprintAccepted()
    }

    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
        super.onAuthenticationHelp(helpCode, helpString)
        listener?.onFingerprintHelp()
    }

    /*
     * onAuthenticationFailed is called when the fingerprint doesn't match with any of the fingerprints registered on the device.
     * The listener is notified that the fingerprint was denied.
     * */
    override fun onAuthenticationFailed() {
        // A failed match is not final, and scanning keeps running.
        super.onAuthenticationFailed()
        listener?.onFingerprintDenied()
    }
}
