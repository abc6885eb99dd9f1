/*
 * Fills LoginActivity's linkFragment and authFragment fields from two Dagger providers. The
 * constructor and create only keep the providers. injectMembers takes one instance from each
 * provider, the link fragment first and then the auth fragment, and passes each to a static setter
 * that writes the field directly. The fields must therefore be visible from this package.
 */
package com.norvarix.library.presentation.login;

import com.norvarix.library.presentation.login.auth.IAuthContract;
import com.norvarix.library.presentation.login.link.ILinkContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<ILinkContract.View> linkFragmentProvider;

  private final Provider<IAuthContract.View> authFragmentProvider;

  public LoginActivity_MembersInjector(
      Provider<ILinkContract.View> linkFragmentProvider, Provider<IAuthContract.View> authFragmentProvider) {
    this.linkFragmentProvider = linkFragmentProvider;
    this.authFragmentProvider = authFragmentProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<ILinkContract.View> linkFragmentProvider, Provider<IAuthContract.View> authFragmentProvider) {
    return new LoginActivity_MembersInjector(linkFragmentProvider, authFragmentProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // get() is called once per provider on every injection, so whether the activity receives a new
    // or a shared fragment depends on how the provider is scoped.
    injectLinkFragment(instance, linkFragmentProvider.get());
    injectAuthFragment(instance, authFragmentProvider.get());
  }

  public static void injectLinkFragment(LoginActivity instance, ILinkContract.View linkFragment) {
    instance.linkFragment = linkFragment;
  }

  public static void injectAuthFragment(LoginActivity instance, IAuthContract.View authFragment) {
    instance.authFragment = authFragment;
  }
}
