/*
 * Dagger module that creates the screen fragments and hands each one out under its view contract.
 * Each provider builds a fresh fragment on every call. None of them is scoped, so two injection
 * sites never share one instance. FingerprintFragment is the only one bound under its own concrete
 * class. Dagger matches bindings by declared return type, so an injection site must request the
 * contract interface, for example IAuthContract.View rather than AuthFragment, or the graph fails
 * to resolve.
 */
package com.norvarix.library.domain.di

import com.norvarix.library.presentation.list.action.NeedActionContract
import com.norvarix.library.presentation.list.action.NeedActionFragment
import com.norvarix.library.presentation.list.all.AllDocumentContract
import com.norvarix.library.presentation.list.all.AllDocumentFragment
import com.norvarix.library.presentation.list.audit.NeedAuditContract
import com.norvarix.library.presentation.list.audit.NeedAuditFragment
import com.norvarix.library.presentation.login.auth.AuthFragment
import com.norvarix.library.presentation.login.auth.IAuthContract
import com.norvarix.library.presentation.login.fingerprint.FingerprintFragment
import com.norvarix.library.presentation.login.link.ILinkContract
import com.norvarix.library.presentation.login.link.LinkFragment
import com.norvarix.library.presentation.recovery.reset.IResetPasswordContract
import com.norvarix.library.presentation.recovery.reset.ResetPasswordFragment
import com.norvarix.library.presentation.recovery.send_hash.ISendHashContract
import com.norvarix.library.presentation.recovery.send_hash.SendHashFragment
import com.norvarix.library.presentation.recovery.validate_hash.IValidateHashContract
import com.norvarix.library.presentation.recovery.validate_hash.ValidateHashFragment
import com.norvarix.library.presentation.settings.offline.menu.SettingsOfflineMenuContract
import com.norvarix.library.presentation.settings.offline.menu.SettingsOfflineMenuFragment
import com.norvarix.library.presentation.settings.offline.menu.downloaded.SettingsOfflineDownloadedAttachmentsContract
import com.norvarix.library.presentation.settings.offline.menu.downloaded.SettingsOfflineDownloadedAttachmentsFragment

import dagger.Module
import dagger.Provides

/**
 * Nothing here takes arguments or depends on other bindings, so this module can be used without
 * any other module in the component.
 */
@Module
class FragmentModule {

    @Provides
    fun provideAuthFragment(): IAuthContract.View {
        return AuthFragment()
    }

    /**
     * Because the return type is the concrete class, injection sites must ask for
     * FingerprintFragment itself; there is no contract binding for it.
     */
    @Provides
    fun provideFingerprintFragment(): FingerprintFragment {
        return FingerprintFragment()
    }

    @Provides
    fun provideLinkFragment(): ILinkContract.View {
        return LinkFragment()
    }

    @Provides
    fun provideNeedAuditFragment(): NeedAuditContract.View {
        return NeedAuditFragment()
    }

    @Provides
    fun provideNeedActionFragment(): NeedActionContract.View {
        return NeedActionFragment()
    }

    @Provides
    fun provideAllDocumentsFragment(): AllDocumentContract.View {
        return AllDocumentFragment()
    }

    @Provides
    fun provideSendHashFragment(): ISendHashContract.View {
        return SendHashFragment()
    }

    @Provides
    fun provideValidateHashFragment(): IValidateHashContract.View {
        return ValidateHashFragment()
    }

    @Provides
    fun provideResetPasswordFragment(): IResetPasswordContract.View {
        return ResetPasswordFragment()
    }

    /**
     * The method name speaks of documents, but the binding Dagger uses is
     * SettingsOfflineDownloadedAttachmentsContract.View, which is what injection sites must
     * request.
     */
    @Provides
    fun provideSettingsOfflineAllDownloadedDocumentsFragment(): SettingsOfflineDownloadedAttachmentsContract.View {
        return SettingsOfflineDownloadedAttachmentsFragment()
    }

    @Provides
    fun provideSettingsOfflineMainFragment(): SettingsOfflineMenuContract.View {
        return SettingsOfflineMenuFragment()
    }

}
