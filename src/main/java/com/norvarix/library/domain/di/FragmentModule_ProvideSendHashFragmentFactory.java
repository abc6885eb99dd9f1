/*
 * Supplies the ISendHashContract.View from a FragmentModule; get delegates to the static
 * provideSendHashFragment, which the component calls first when filling the recovery activity's
 * fragments.
 */
package com.norvarix.library.domain.di;

import com.norvarix.library.presentation.recovery.send_hash.ISendHashContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"java:S6548", "java:S116"})
public final class FragmentModule_ProvideSendHashFragmentFactory implements Factory<ISendHashContract.View> {
    private final FragmentModule module;

    public FragmentModule_ProvideSendHashFragmentFactory(FragmentModule moduleParam) {
        this.module = moduleParam;
    }

    @Override
    public ISendHashContract.View get() {
        return provideSendHashFragment(module);
    }

    public static FragmentModule_ProvideSendHashFragmentFactory create(FragmentModule moduleParam) {
        return new FragmentModule_ProvideSendHashFragmentFactory(moduleParam);
    }

    // A null from the module throws here, before any later recovery fragment is requested.
    public static ISendHashContract.View provideSendHashFragment(FragmentModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideSendHashFragment());
    }
}
