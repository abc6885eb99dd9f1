/*
 * Supplies the SettingsOfflineDownloadedAttachmentsContract.View from a FragmentModule; get
 * delegates to the static provideSettingsOfflineAllDownloadedDocumentsFragment, whose result the
 * component places in the settings-offline activity's downloaded-attachments field, after the menu
 * fragment.
 */
package com.norvarix.library.domain.di;

import com.norvarix.library.presentation.settings.offline.menu.downloaded.SettingsOfflineDownloadedAttachmentsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"java:S6548", "java:S116"})
public final class FragmentModule_ProvideSettingsOfflineAllDownloadedDocumentsFragmentFactory implements Factory<SettingsOfflineDownloadedAttachmentsContract.View> {
    private final FragmentModule module;

    // The module is kept as given, with no null check; a null module fails only when get runs.
    public FragmentModule_ProvideSettingsOfflineAllDownloadedDocumentsFragmentFactory(FragmentModule moduleParam) {
        this.module = moduleParam;
    }

    @Override
    public SettingsOfflineDownloadedAttachmentsContract.View get() {
        return provideSettingsOfflineAllDownloadedDocumentsFragment(module);
    }

    public static FragmentModule_ProvideSettingsOfflineAllDownloadedDocumentsFragmentFactory create(FragmentModule moduleParam) {
        return new FragmentModule_ProvideSettingsOfflineAllDownloadedDocumentsFragmentFactory(moduleParam);
    }

    // Calls the module's method of the same name on every use and throws through
    // checkNotNullFromProvides when it returns null.
    public static SettingsOfflineDownloadedAttachmentsContract.View provideSettingsOfflineAllDownloadedDocumentsFragment(FragmentModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideSettingsOfflineAllDownloadedDocumentsFragment());
    }
}
