/*
 * Fills RecoveryActivity's three fragment fields through Dagger, one for each step of password
 * recovery: sending the hash, validating it and resetting the password. The constructor and create
 * only store the three providers. injectMembers asks each provider for one instance, in the order
 * send, validate, reset, and hands each to a static setter that writes the activity field
 * directly. These fields must be visible within this package. The static setters also let a caller
 * place a single fragment without an injector.
 */
package com.norvarix.library.presentation.recovery;

import com.norvarix.library.presentation.recovery.reset.IResetPasswordContract;
import com.norvarix.library.presentation.recovery.send_hash.ISendHashContract;
import com.norvarix.library.presentation.recovery.validate_hash.IValidateHashContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecoveryActivity_MembersInjector implements MembersInjector<RecoveryActivity> {
  private final Provider<ISendHashContract.View> sendHashFragmentProvider;

  private final Provider<IValidateHashContract.View> validateHashFragmentProvider;

  private final Provider<IResetPasswordContract.View> resetPasswordFragmentProvider;

  public RecoveryActivity_MembersInjector(
      Provider<ISendHashContract.View> sendHashFragmentProvider,
      Provider<IValidateHashContract.View> validateHashFragmentProvider,
      Provider<IResetPasswordContract.View> resetPasswordFragmentProvider) {
    this.sendHashFragmentProvider = sendHashFragmentProvider;
    this.validateHashFragmentProvider = validateHashFragmentProvider;
    this.resetPasswordFragmentProvider = resetPasswordFragmentProvider;
  }

  public static MembersInjector<RecoveryActivity> create(
      Provider<ISendHashContract.View> sendHashFragmentProvider,
      Provider<IValidateHashContract.View> validateHashFragmentProvider,
      Provider<IResetPasswordContract.View> resetPasswordFragmentProvider) {
    return new RecoveryActivity_MembersInjector(sendHashFragmentProvider, validateHashFragmentProvider, resetPasswordFragmentProvider);
  }

  @Override
  public void injectMembers(RecoveryActivity instance) {
    // One get() per provider per injection. If a later provider throws, the fields set before it
    // keep their new values. Fresh or shared instances follow each provider's scope.
    injectSendHashFragment(instance, sendHashFragmentProvider.get());
    injectValidateHashFragment(instance, validateHashFragmentProvider.get());
    injectResetPasswordFragment(instance, resetPasswordFragmentProvider.get());
  }

  public static void injectSendHashFragment(RecoveryActivity instance,
      ISendHashContract.View sendHashFragment) {
    instance.sendHashFragment = sendHashFragment;
  }

  public static void injectValidateHashFragment(RecoveryActivity instance,
      IValidateHashContract.View validateHashFragment) {
    instance.validateHashFragment = validateHashFragment;
  }

  public static void injectResetPasswordFragment(RecoveryActivity instance,
      IResetPasswordContract.View resetPasswordFragment) {
    instance.resetPasswordFragment = resetPasswordFragment;
  }
}
