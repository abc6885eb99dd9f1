/*
 * Supplies a concrete FingerprintFragment rather than a contract view from a FragmentModule; get
 * delegates to the static provideFingerprintFragment, which the component calls directly for the
 * fingerprint activity's only injected field.
 */
package com.norvarix.library.domain.di;

import com.norvarix.library.presentation.login.fingerprint.FingerprintFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"java:S6548", "java:S116"})
public final class FragmentModule_ProvideFingerprintFragmentFactory implements Factory<FingerprintFragment> {
    private final FragmentModule module;

    public FragmentModule_ProvideFingerprintFragmentFactory(FragmentModule moduleParam) {
        this.module = moduleParam;
    }

    @Override
    public FingerprintFragment get() {
        return provideFingerprintFragment(module);
    }

    public static FragmentModule_ProvideFingerprintFragmentFactory create(FragmentModule moduleParam) {
        return new FragmentModule_ProvideFingerprintFragmentFactory(moduleParam);
    }

    // A null from the module is turned into a thrown exception here, before it reaches the
    // activity.
    public static FingerprintFragment provideFingerprintFragment(FragmentModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideFingerprintFragment());
    }
}
