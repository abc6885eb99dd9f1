/*
 * Supplies the NeedAuditContract.View from a FragmentModule; get delegates to the static
 * provideNeedAuditFragment, which the component calls last of the three navigation fragments.
 */
package com.norvarix.library.domain.di;

import com.norvarix.library.presentation.list.audit.NeedAuditContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"java:S6548", "java:S116"})
public final class FragmentModule_ProvideNeedAuditFragmentFactory implements Factory<NeedAuditContract.View> {
    private final FragmentModule module;

    public FragmentModule_ProvideNeedAuditFragmentFactory(FragmentModule moduleParam) {
        this.module = moduleParam;
    }

    @Override
    public NeedAuditContract.View get() {
        return provideNeedAuditFragment(module);
    }

    public static FragmentModule_ProvideNeedAuditFragmentFactory create(FragmentModule moduleParam) {
        return new FragmentModule_ProvideNeedAuditFragmentFactory(moduleParam);
    }

    // Each call asks the module again, and a null result throws through checkNotNullFromProvides.
    public static NeedAuditContract.View provideNeedAuditFragment(FragmentModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideNeedAuditFragment());
    }
}
