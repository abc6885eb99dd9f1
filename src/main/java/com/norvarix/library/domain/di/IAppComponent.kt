/*
 * Dagger component built from FragmentModule that injects fields into five activities.
 */
package com.norvarix.library.domain.di

import com.norvarix.library.presentation.login.LoginActivity
import com.norvarix.library.presentation.login.fingerprint.FingerprintActivity
import com.norvarix.library.presentation.navigation.NavigationActivity
import com.norvarix.library.presentation.recovery.RecoveryActivity
import com.norvarix.library.presentation.settings.offline.SettingsOfflineActivity

import dagger.Component

import javax.inject.Singleton

/**
 * The Singleton scope here has no effect on the fragments, because none of the providers in
 * FragmentModule are scoped.
 */
@Singleton
@Component(modules = [FragmentModule::class])
interface IAppComponent {
    fun inject(activity: FingerprintActivity)
    fun inject(activity: LoginActivity)
    fun inject(activity: SettingsOfflineActivity)
    fun inject(activity: RecoveryActivity)
    fun inject(activity: NavigationActivity)
}
