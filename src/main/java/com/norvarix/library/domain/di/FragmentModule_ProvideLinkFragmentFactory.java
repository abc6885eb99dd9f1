/*
 * Supplies the ILinkContract.View from a FragmentModule; get delegates to the static
 * provideLinkFragment, which the component calls first when injecting the login activity.
 */
package com.norvarix.library.domain.di;

import com.norvarix.library.presentation.login.link.ILinkContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"java:S6548", "java:S116"})
public final class FragmentModule_ProvideLinkFragmentFactory implements Factory<ILinkContract.View> {
    private final FragmentModule module;

    public FragmentModule_ProvideLinkFragmentFactory(FragmentModule moduleParam) {
        this.module = moduleParam;
    }

    @Override
    public ILinkContract.View get() {
        return provideLinkFragment(module);
    }

    public static FragmentModule_ProvideLinkFragmentFactory create(FragmentModule moduleParam) {
        return new FragmentModule_ProvideLinkFragmentFactory(moduleParam);
    }

    // Throws through checkNotNullFromProvides when the module returns null instead of passing null
    // on.
    public static ILinkContract.View provideLinkFragment(FragmentModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideLinkFragment());
    }
}
