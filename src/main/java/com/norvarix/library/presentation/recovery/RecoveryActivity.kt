/*
 * Hosts the password recovery steps as fragments in one container and acts as the navigator for
 * the contract of every step. The three step fragments are injected, and onCreate picks the first
 * one from the launching intent. The hash field is shared state: it is filled from the intent
 * extra here and read by the reset step's fragment through the recovery view interface. Leaving by
 * back press or through navigateToAuthScreen always opens the login activity and finishes this
 * one.
 */
package com.norvarix.library.presentation.recovery

import android.os.Bundle
import com.norvarix.library.Global
import com.norvarix.library.R
import com.norvarix.library.presentation.common.BaseActivity
import com.norvarix.library.presentation.common.BaseFragment
import com.norvarix.library.presentation.common.Layout
import com.norvarix.library.presentation.login.LoginActivity
import com.norvarix.library.presentation.recovery.reset.IResetPasswordContract
import com.norvarix.library.presentation.recovery.send_hash.ISendHashContract
import com.norvarix.library.presentation.recovery.validate_hash.IValidateHashContract
import javax.inject.Inject

@Layout(id = R.layout.activity_recovery)
class RecoveryActivity : BaseActivity(), IRecoveryContract.View, IRecoveryContract.Navigator, ISendHashContract.Navigator, IValidateHashContract.Navigator, IResetPasswordContract.Navigator {

    @Inject
    lateinit var sendHashFragment : ISendHashContract.View

    @Inject
    lateinit var validateHashFragment : IValidateHashContract.View

    @Inject
    lateinit var resetPasswordFragment : IResetPasswordContract.View

    override var hash : String = ""

    override val navigator: IRecoveryContract.Navigator
        get() = this


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before any navigate call below, because the lateinit fragment fields
        // stay uninitialized until then.
        Global.component.inject(this)

        // A hash passed in the intent skips straight to choosing a new password
        if (intent.getStringExtra("EXTRA_HASH_CODE") == null) {
            navigateSendHashFragment(false)
        } else {
            // The extra was just checked as non-null, so it becomes the hash that the reset step
            // later sends.
            hash = intent.getStringExtra("EXTRA_HASH_CODE") ?: ""
            navigateToCreateNewPasswordScreen(false)
        }

    }

    override fun navigateSendHashFragment(isFromBackStack: Boolean) {
        // Each step is cast to BaseFragment so it can be placed, and the class's simple name
        // serves as the tag.
        val frag = sendHashFragment as BaseFragment
        navigate(R.id.ll_fragment_container, frag, isFromBackStack, sendHashFragment.javaClass.simpleName)
    }

    override fun navigateToValidateHashScreen(isFromBackStack: Boolean) {
        val frag = validateHashFragment as BaseFragment
        navigate(R.id.ll_fragment_container, frag, isFromBackStack, validateHashFragment.javaClass.simpleName)
    }

    override fun navigateToCreateNewPasswordScreen(isFromBackStack: Boolean) {
        val frag = resetPasswordFragment as BaseFragment
        navigate(R.id.ll_fragment_container, frag, isFromBackStack, resetPasswordFragment.javaClass.simpleName)
    }

    override fun onBackPressed() {
        navigateToAuthScreen(false)
    }

    override fun navigateToAuthScreen(isFromBackStack: Boolean) {
        navigate(LoginActivity::class.java, 0, true)
        finish()
    }

}
