/*
 * Supplies the AllDocumentContract.View from a FragmentModule, either through get on an instance
 * made by create or directly through the static provideAllDocumentsFragment, which the component
 * uses for the navigation activity's all-docs field.
 */
package com.norvarix.library.domain.di;

import com.norvarix.library.presentation.list.all.AllDocumentContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"java:S6548", "java:S116"})
public final class FragmentModule_ProvideAllDocumentsFragmentFactory implements Factory<AllDocumentContract.View> {
    private final FragmentModule module;

    // The module is stored unchecked; a null one fails only when get calls the provide method on
    // it.
    public FragmentModule_ProvideAllDocumentsFragmentFactory(FragmentModule moduleParam) {
        this.module = moduleParam;
    }

    @Override
    public AllDocumentContract.View get() {
        return provideAllDocumentsFragment(module);
    }

    public static FragmentModule_ProvideAllDocumentsFragmentFactory create(FragmentModule moduleParam) {
        return new FragmentModule_ProvideAllDocumentsFragmentFactory(moduleParam);
    }

    public static AllDocumentContract.View provideAllDocumentsFragment(FragmentModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideAllDocumentsFragment());
    }
}
