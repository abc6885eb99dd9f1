/*
 * Fills SettingsOfflineActivity's menuFragment and downloadedAttachmentsFragment fields from two
 * Dagger providers. The constructor and create only keep the providers. Each injectMembers call
 * takes one instance from the menu provider and then one from the downloaded-attachments provider,
 * and passes each to a static setter that assigns the field directly. The fields must be visible
 * from this package. The static setters can also be used alone to place one fragment.
 */
package com.norvarix.library.presentation.settings.offline;

import com.norvarix.library.presentation.settings.offline.menu.SettingsOfflineMenuContract;
import com.norvarix.library.presentation.settings.offline.menu.downloaded.SettingsOfflineDownloadedAttachmentsContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsOfflineActivity_MembersInjector implements MembersInjector<SettingsOfflineActivity> {
  private final Provider<SettingsOfflineMenuContract.View> menuFragmentProvider;

  private final Provider<SettingsOfflineDownloadedAttachmentsContract.View> downloadedAttachmentsFragmentProvider;

  public SettingsOfflineActivity_MembersInjector(
      Provider<SettingsOfflineMenuContract.View> menuFragmentProvider,
      Provider<SettingsOfflineDownloadedAttachmentsContract.View> downloadedAttachmentsFragmentProvider) {
    this.menuFragmentProvider = menuFragmentProvider;
    this.downloadedAttachmentsFragmentProvider = downloadedAttachmentsFragmentProvider;
  }

  public static MembersInjector<SettingsOfflineActivity> create(
      Provider<SettingsOfflineMenuContract.View> menuFragmentProvider,
      Provider<SettingsOfflineDownloadedAttachmentsContract.View> downloadedAttachmentsFragmentProvider) {
    return new SettingsOfflineActivity_MembersInjector(menuFragmentProvider, downloadedAttachmentsFragmentProvider);
  }

  @Override
  public void injectMembers(SettingsOfflineActivity instance) {
    // If the second provider throws, the menu field is already set. Each call asks both providers
    // again, so fragment identity follows their scopes.
    injectMenuFragment(instance, menuFragmentProvider.get());
    injectDownloadedAttachmentsFragment(instance, downloadedAttachmentsFragmentProvider.get());
  }

  public static void injectMenuFragment(SettingsOfflineActivity instance,
      SettingsOfflineMenuContract.View menuFragment) {
    instance.menuFragment = menuFragment;
  }

  public static void injectDownloadedAttachmentsFragment(SettingsOfflineActivity instance,
      SettingsOfflineDownloadedAttachmentsContract.View downloadedAttachmentsFragment) {
    instance.downloadedAttachmentsFragment = downloadedAttachmentsFragment;
  }
}
