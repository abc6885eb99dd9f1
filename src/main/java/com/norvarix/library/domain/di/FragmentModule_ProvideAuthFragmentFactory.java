/*
 * Supplies the IAuthContract.View from a FragmentModule; get and the static provideAuthFragment
 * give the same result, and the component calls the static form to fill the login activity's auth
 * field.
 */
package com.norvarix.library.domain.di;

import com.norvarix.library.presentation.login.auth.IAuthContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"java:S6548", "java:S116"})
public final class FragmentModule_ProvideAuthFragmentFactory implements Factory<IAuthContract.View> {
    private final FragmentModule module;

    public FragmentModule_ProvideAuthFragmentFactory(FragmentModule moduleParam) {
        this.module = moduleParam;
    }

    @Override
    public IAuthContract.View get() {
        return provideAuthFragment(module);
    }

    public static FragmentModule_ProvideAuthFragmentFactory create(FragmentModule moduleParam) {
        return new FragmentModule_ProvideAuthFragmentFactory(moduleParam);
    }

    // Throws through checkNotNullFromProvides when the module returns null, so callers never
    // receive a null view.
    public static IAuthContract.View provideAuthFragment(FragmentModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideAuthFragment());
    }
}
