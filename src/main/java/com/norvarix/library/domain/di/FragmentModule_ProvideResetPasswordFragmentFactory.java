/*
 * Supplies the IResetPasswordContract.View from a FragmentModule; get delegates to the static
 * provideResetPasswordFragment, which the component calls for the last of the recovery activity's
 * three fragments.
 */
package com.norvarix.library.domain.di;

import com.norvarix.library.presentation.recovery.reset.IResetPasswordContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"java:S6548", "java:S116"})
public final class FragmentModule_ProvideResetPasswordFragmentFactory implements Factory<IResetPasswordContract.View> {
    private final FragmentModule module;

    public FragmentModule_ProvideResetPasswordFragmentFactory(FragmentModule moduleParam) {
        this.module = moduleParam;
    }

    @Override
    public IResetPasswordContract.View get() {
        return provideResetPasswordFragment(module);
    }

    public static FragmentModule_ProvideResetPasswordFragmentFactory create(FragmentModule moduleParam) {
        return new FragmentModule_ProvideResetPasswordFragmentFactory(moduleParam);
    }

    // Throws through checkNotNullFromProvides if the module returns null, so the recovery activity
    // never gets a null reset view.
    public static IResetPasswordContract.View provideResetPasswordFragment(FragmentModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideResetPasswordFragment());
    }
}
