/*
 * Runs a fingerprint check once the fragment's view is created. It first needs a secure lock
 * screen and an enrolled fingerprint. It then builds a Keystore-backed cipher through
 * FingerprintHelper and hands it to a FingerprintHandler, which reports back through the
 * IFingerprintListener callbacks. An accepted print sets RESULT_OK and finishes the host activity.
 * The password button finishes without a result.
 */
package com.norvarix.library.presentation.login.fingerprint

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.norvarix.library.R
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.common.BaseFragment
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.util.vibrator.HapticFeedback

/**
 * These are top-level properties, so there is one copy shared by every instance of the fragment.
 * onAuthorisationFailure reuses what startFingerprintChecking stored here.
 */
private var cryptoObject: FingerprintManager.CryptoObject? = null
/**
 * This stays uninitialised when startFingerprintChecking returns early, which is why
 * stopFingerprintChecking checks isInitialized.
 */
private lateinit var fingerprintHandler: FingerprintHandler
private var fingerprintManager: FingerprintManager? = null
private var keyguardManager: KeyguardManager? = null

@Layout(id = R.layout.fragment_fingerprint)
class FingerprintFragment : BaseFragment(), IFingerprintManager, IFingerprintListener, ILoginByFingerprintListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The check starts here, after initView, because initView needs requireView to return the
        // created view.
        startFingerprintChecking()
    }

    private fun initView() {
        requireView().findViewById<Button>(R.id.btn_use_password).setOnClickListener {
            // Stopping first cancels the pending scan before the activity finishes with no result.
            stopFingerprintChecking()
            activity?.finish()
        }
    }

    override fun onAuthorised() {
        activity?.let {
            // The result is set before finish so the caller receives RESULT_OK.
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }

    override fun onAuthorisationFailure() {
        (activity as BaseActivity).showToast("Authorisation Failure")
        // This restarts the scan with the stored manager and CryptoObject. It needs a completed
        // startFingerprintChecking, since it uses non-null assertions on them.
        fingerprintHandler.startAuth(fingerprintManager!!, cryptoObject!!, context!!)
    }

    override fun startFingerprintChecking() {
        keyguardManager = activity?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        fingerprintManager = context?.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager

        // Without a secure lock screen it returns before any key, cipher or handler is created.
        if (!keyguardManager!!.isKeyguardSecure) {
            (activity as BaseActivity).showToast("Lock screen security not enabled in Settings")
            return
        }

        if (!fingerprintManager!!.hasEnrolledFingerprints()) {
            (activity as BaseActivity).showToast("Register at least one fingerprint in Settings")
            return
        }

        //generate the Keystore key from FingerprintHelper class.
        FingerprintHelper.INSTANCE.generateKey()

        //wraps the cipher instance in a CryptoObject
        cryptoObject = FingerprintManager.CryptoObject(FingerprintHelper.INSTANCE.cypherInit())

        //Authentication process will be handled here
        fingerprintHandler = FingerprintHandler()
        // The listener is attached before startAuth so that every callback from that scan reaches
        // this fragment.
        fingerprintHandler.attachListener(this)

        //add the fingerprintManager,CryptoObject to FingerPrintHandler class to begin scanning for fingerprints.
        fingerprintHandler.startAuth(fingerprintManager!!, cryptoObject!!, context!!)
    }

    override fun stopFingerprintChecking() {
        // detachListener nulls the listener and also cancels the CancellationSignal that startAuth
        // created.
        if (::fingerprintHandler.isInitialized) fingerprintHandler.detachListener()
    }

    override fun onFingerprintAccepted() {
        // A null context means the fragment is detached, so the vibration and toast are skipped.
        if (context != null) {
            HapticFeedback.vibrate(context!!)
            // onAuthorised finishes the activity; the toast is then requested on that finishing
            // activity.
            onAuthorised()
            (activity as BaseActivity).showToast("Fingerprint Accepted")
        }
    }

    override fun onFingerprintDenied() {
        if (context != null) {
            HapticFeedback.vibrate(context!!)
            (activity as BaseActivity).showToast("Fingerprint Denied")
        }
    }

    override fun onFingerprintError() {
        if (context != null) {
            HapticFeedback.vibrate(context!!)
            (activity as BaseActivity).showToast("Fingerprint Error")
        }
    }

    override fun onFingerprintHelp() {
        if (context != null) {
            HapticFeedback.vibrate(context!!)
            (activity as BaseActivity).showToast("Fingerprint Help")
        }
    }
}
