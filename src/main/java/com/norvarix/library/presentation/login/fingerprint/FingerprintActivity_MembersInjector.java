/*
 * Fills FingerprintActivity's fingerprintFragment field through Dagger. injectMembers takes one
 * instance from the stored provider on each call and assigns it with the static setter. The setter
 * can also be called on its own with a ready fragment.
 */
package com.norvarix.library.presentation.login.fingerprint;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FingerprintActivity_MembersInjector implements MembersInjector<FingerprintActivity> {
  private final Provider<FingerprintFragment> fingerprintFragmentProvider;

  public FingerprintActivity_MembersInjector(
      Provider<FingerprintFragment> fingerprintFragmentProvider) {
    this.fingerprintFragmentProvider = fingerprintFragmentProvider;
  }

  public static MembersInjector<FingerprintActivity> create(
      Provider<FingerprintFragment> fingerprintFragmentProvider) {
    return new FingerprintActivity_MembersInjector(fingerprintFragmentProvider);
  }

  @Override
  public void injectMembers(FingerprintActivity instance) {
    injectFingerprintFragment(instance, fingerprintFragmentProvider.get());
  }

  public static void injectFingerprintFragment(FingerprintActivity instance,
      FingerprintFragment fingerprintFragment) {
    instance.fingerprintFragment = fingerprintFragment;
  }
}
