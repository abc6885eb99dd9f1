/*
 * Supplies the NeedActionContract.View from a FragmentModule; get delegates to the static
 * provideNeedActionFragment, which the component calls first of the three list fragments for the
 * navigation activity.
 */
package com.norvarix.library.domain.di;

import com.norvarix.library.presentation.list.action.NeedActionContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"java:S6548", "java:S116"})
public final class FragmentModule_ProvideNeedActionFragmentFactory implements Factory<NeedActionContract.View> {
    private final FragmentModule module;

    // No null check on the module; a null one surfaces only when a view is requested.
    public FragmentModule_ProvideNeedActionFragmentFactory(FragmentModule moduleParam) {
        this.module = moduleParam;
    }

    @Override
    public NeedActionContract.View get() {
        return provideNeedActionFragment(module);
    }

    public static FragmentModule_ProvideNeedActionFragmentFactory create(FragmentModule moduleParam) {
        return new FragmentModule_ProvideNeedActionFragmentFactory(moduleParam);
    }

    public static NeedActionContract.View provideNeedActionFragment(FragmentModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideNeedActionFragment());
    }
}
