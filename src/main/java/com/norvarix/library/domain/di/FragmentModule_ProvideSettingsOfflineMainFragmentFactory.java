/*
 * Supplies the SettingsOfflineMenuContract.View from a FragmentModule; get delegates to the static
 * provideSettingsOfflineMainFragment, whose result the component places in the settings-offline
 * activity's menu field before the downloaded-attachments one.
 */
package com.norvarix.library.domain.di;

import com.norvarix.library.presentation.settings.offline.menu.SettingsOfflineMenuContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"java:S6548", "java:S116"})
public final class FragmentModule_ProvideSettingsOfflineMainFragmentFactory implements Factory<SettingsOfflineMenuContract.View> {
    private final FragmentModule module;

    public FragmentModule_ProvideSettingsOfflineMainFragmentFactory(FragmentModule moduleParam) {
        this.module = moduleParam;
    }

    @Override
    public SettingsOfflineMenuContract.View get() {
        return provideSettingsOfflineMainFragment(module);
    }

    public static FragmentModule_ProvideSettingsOfflineMainFragmentFactory create(FragmentModule moduleParam) {
        return new FragmentModule_ProvideSettingsOfflineMainFragmentFactory(moduleParam);
    }

    // Throws through checkNotNullFromProvides when the module returns null, so the menu field is
    // never set to null.
    public static SettingsOfflineMenuContract.View provideSettingsOfflineMainFragment(FragmentModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideSettingsOfflineMainFragment());
    }
}
