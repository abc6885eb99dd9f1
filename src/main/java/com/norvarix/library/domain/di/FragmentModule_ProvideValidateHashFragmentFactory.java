/*
 * Supplies the IValidateHashContract.View from a FragmentModule; get delegates to the static
 * provideValidateHashFragment, which the component calls second of the recovery activity's three
 * fragments.
 */
package com.norvarix.library.domain.di;

import com.norvarix.library.presentation.recovery.validate_hash.IValidateHashContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"java:S6548", "java:S116"})
public final class FragmentModule_ProvideValidateHashFragmentFactory implements Factory<IValidateHashContract.View> {
    private final FragmentModule module;

    public FragmentModule_ProvideValidateHashFragmentFactory(FragmentModule moduleParam) {
        this.module = moduleParam;
    }

    @Override
    public IValidateHashContract.View get() {
        return provideValidateHashFragment(module);
    }

    public static FragmentModule_ProvideValidateHashFragmentFactory create(FragmentModule moduleParam) {
        return new FragmentModule_ProvideValidateHashFragmentFactory(moduleParam);
    }

    // A null from the module throws here, leaving the send-hash field already set on the recovery
    // activity.
    public static IValidateHashContract.View provideValidateHashFragment(FragmentModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideValidateHashFragment());
    }
}
