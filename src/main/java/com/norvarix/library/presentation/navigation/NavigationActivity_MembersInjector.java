/*
 * Fills NavigationActivity's three list-fragment fields from Dagger providers for the need-action,
 * all-documents and need-audit views. The constructor and create only keep the providers.
 * injectMembers calls get() on each provider once, in that fixed order, and passes each result to
 * a static setter that assigns the matching field directly. The fields must be reachable from this
 * package. Each setter works on its own, so a single fragment can be assigned without building the
 * injector.
 */
package com.norvarix.library.presentation.navigation;

import com.norvarix.library.presentation.list.action.NeedActionContract;
import com.norvarix.library.presentation.list.all.AllDocumentContract;
import com.norvarix.library.presentation.list.audit.NeedAuditContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavigationActivity_MembersInjector implements MembersInjector<NavigationActivity> {
  private final Provider<NeedActionContract.View> needActionFragmentProvider;

  private final Provider<AllDocumentContract.View> allDocsFragmentProvider;

  private final Provider<NeedAuditContract.View> needAuditFragmentProvider;

  public NavigationActivity_MembersInjector(
      Provider<NeedActionContract.View> needActionFragmentProvider,
      Provider<AllDocumentContract.View> allDocsFragmentProvider,
      Provider<NeedAuditContract.View> needAuditFragmentProvider) {
    this.needActionFragmentProvider = needActionFragmentProvider;
    this.allDocsFragmentProvider = allDocsFragmentProvider;
    this.needAuditFragmentProvider = needAuditFragmentProvider;
  }

  public static MembersInjector<NavigationActivity> create(
      Provider<NeedActionContract.View> needActionFragmentProvider,
      Provider<AllDocumentContract.View> allDocsFragmentProvider,
      Provider<NeedAuditContract.View> needAuditFragmentProvider) {
    return new NavigationActivity_MembersInjector(needActionFragmentProvider, allDocsFragmentProvider, needAuditFragmentProvider);
  }

  @Override
  public void injectMembers(NavigationActivity instance) {
    // The three get() calls run one after another, so a failure in a later provider leaves the
    // fields before it already set. Whether the fragments are new or shared depends on each
    // provider's scope.
    injectNeedActionFragment(instance, needActionFragmentProvider.get());
    injectAllDocsFragment(instance, allDocsFragmentProvider.get());
    injectNeedAuditFragment(instance, needAuditFragmentProvider.get());
  }

  public static void injectNeedActionFragment(NavigationActivity instance,
      NeedActionContract.View needActionFragment) {
    instance.needActionFragment = needActionFragment;
  }

  public static void injectAllDocsFragment(NavigationActivity instance,
      AllDocumentContract.View allDocsFragment) {
    instance.allDocsFragment = allDocsFragment;
  }

  public static void injectNeedAuditFragment(NavigationActivity instance,
      NeedAuditContract.View needAuditFragment) {
    instance.needAuditFragment = needAuditFragment;
  }
}
