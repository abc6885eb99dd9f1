/*
 * Shows the fingerprint fragment in a screen with no enter or exit animation, and closes when the
 * user taps outside it. The fragment is injected, then placed into the fl_fingerprint container.
 * Scanning is cancelled when the activity is destroyed.
 */
package com.norvarix.library.presentation.login.fingerprint

import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import com.norvarix.library.Global
import com.norvarix.library.R
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.common.Layout
import javax.inject.Inject

@Layout(id = R.layout.activity_fingerprint)
class FingerprintActivity : BaseActivity() {

    @Inject
    lateinit var fingerprintFragment: FingerprintFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        Global.component.inject(this)
        Log.e("myTag", "FingerprintActivity onCreate")
        setStatusBarColor(R.color.color_translucent)
        setNavigationColor(R.color.colorBackgroundGradientStart)
        // Tapping the root layout finishes without setResult, so the caller gets the default
        // RESULT_CANCELED.
        findViewById<FrameLayout>(R.id.fl_root).setOnClickListener {
            finish()
        }
        val tag = fingerprintFragment.javaClass.simpleName
        navigate(R.id.fl_fingerprint, fingerprintFragment, false, tag)
    }

    override fun onPause() {
        Log.e("myTag", "FingerprintActivity onPause")
        overridePendingTransition(0, 0)
        super.onPause()
    }

    override fun onDestroy() {
        Log.e("myTag", "FingerprintActivity onDestroy")
        // Detaching the listener cancels the scan, so no callback reaches the fragment after this
        // activity is gone.
        fingerprintFragment.stopFingerprintChecking()
        super.onDestroy()
    }
}
