/*
 * Wires fragment views into five activities: each inject overload hands the activity to a private
 * helper, which asks the shared FragmentModule for every fragment through the matching factory's
 * static provide method and passes the result to that activity's members injector. The module is
 * fixed when Builder.build or create makes the component, and every later injection reads from
 * that same module. No provided fragment is cached here, so each inject call asks the module
 * again.
 */
package com.norvarix.library.domain.di;

import com.norvarix.library.presentation.login.LoginActivity;
import com.norvarix.library.presentation.login.LoginActivity_MembersInjector;
import com.norvarix.library.presentation.login.fingerprint.FingerprintActivity;
import com.norvarix.library.presentation.login.fingerprint.FingerprintActivity_MembersInjector;
import com.norvarix.library.presentation.navigation.NavigationActivity;
import com.norvarix.library.presentation.navigation.NavigationActivity_MembersInjector;
import com.norvarix.library.presentation.recovery.RecoveryActivity;
import com.norvarix.library.presentation.recovery.RecoveryActivity_MembersInjector;
import com.norvarix.library.presentation.settings.offline.SettingsOfflineActivity;
import com.norvarix.library.presentation.settings.offline.SettingsOfflineActivity_MembersInjector;

import dagger.internal.Preconditions;

@SuppressWarnings({"java:S146"})
public final class DaggerIAppComponent implements IAppComponent {
    private final DaggerIAppComponent iAppComponent;

    private final FragmentModule fragmentModule;

    // Private so that components come only from Builder.build, which always supplies a non-null
    // module.
    private DaggerIAppComponent(FragmentModule fragmentModuleParam) {
        this.iAppComponent = this;
        this.fragmentModule = fragmentModuleParam;
    }

    public static Builder builder() {
        return new Builder();
    }

    // Same as builder().build() with no module set, so the component gets a freshly made default
    // FragmentModule.
    public static IAppComponent create() {
        return new Builder().build();
    }

    @Override
    public void inject(LoginActivity activity) {
        injectLoginActivity(activity);
    }

    @Override
    public void inject(NavigationActivity activity) {
        injectNavigationActivity(activity);
    }

    @Override
    public void inject(RecoveryActivity activity) {
        injectRecoveryActivity(activity);
    }

    @Override
    public void inject(FingerprintActivity activity) {
        injectFingerprintActivity(activity);
    }

    @Override
    public void inject(SettingsOfflineActivity activity) {
        injectSettingsOfflineActivity(activity);
    }

    // Sets the link fragment before the auth fragment; if a provide method returns null, the null
    // check throws and any field already set stays set on the activity.
    private LoginActivity injectLoginActivity(LoginActivity instance) {
        LoginActivity_MembersInjector.injectLinkFragment(instance, FragmentModule_ProvideLinkFragmentFactory.provideLinkFragment(fragmentModule));
        LoginActivity_MembersInjector.injectAuthFragment(instance, FragmentModule_ProvideAuthFragmentFactory.provideAuthFragment(fragmentModule));
        return instance;
    }

    // Three separate provide calls on the same module fill the NeedAction, AllDocuments and
    // NeedAudit fields in that order.
    private NavigationActivity injectNavigationActivity(NavigationActivity instance) {
        NavigationActivity_MembersInjector.injectNeedActionFragment(instance, FragmentModule_ProvideNeedActionFragmentFactory.provideNeedActionFragment(fragmentModule));
        NavigationActivity_MembersInjector.injectAllDocsFragment(instance, FragmentModule_ProvideAllDocumentsFragmentFactory.provideAllDocumentsFragment(fragmentModule));
        NavigationActivity_MembersInjector.injectNeedAuditFragment(instance, FragmentModule_ProvideNeedAuditFragmentFactory.provideNeedAuditFragment(fragmentModule));
        return instance;
    }

    // Recovery gets its three fragments in the order send-hash, validate-hash, reset-password,
    // each asked of the module anew.
    private RecoveryActivity injectRecoveryActivity(RecoveryActivity instance) {
        RecoveryActivity_MembersInjector.injectSendHashFragment(instance, FragmentModule_ProvideSendHashFragmentFactory.provideSendHashFragment(fragmentModule));
        RecoveryActivity_MembersInjector.injectValidateHashFragment(instance, FragmentModule_ProvideValidateHashFragmentFactory.provideValidateHashFragment(fragmentModule));
        RecoveryActivity_MembersInjector.injectResetPasswordFragment(instance, FragmentModule_ProvideResetPasswordFragmentFactory.provideResetPasswordFragment(fragmentModule));
        return instance;
    }

    private FingerprintActivity injectFingerprintActivity(FingerprintActivity instance) {
        FingerprintActivity_MembersInjector.injectFingerprintFragment(instance, FragmentModule_ProvideFingerprintFragmentFactory.provideFingerprintFragment(fragmentModule));
        return instance;
    }

    // The menu field takes the SettingsOfflineMain provider's result and the
    // downloaded-attachments field takes the SettingsOfflineAllDownloadedDocuments provider's
    // result.
    private SettingsOfflineActivity injectSettingsOfflineActivity(SettingsOfflineActivity instance) {
        SettingsOfflineActivity_MembersInjector.injectMenuFragment(instance, FragmentModule_ProvideSettingsOfflineMainFragmentFactory.provideSettingsOfflineMainFragment(fragmentModule));
        SettingsOfflineActivity_MembersInjector.injectDownloadedAttachmentsFragment(instance, FragmentModule_ProvideSettingsOfflineAllDownloadedDocumentsFragmentFactory.provideSettingsOfflineAllDownloadedDocumentsFragment(fragmentModule));
        return instance;
    }

    public static final class Builder {
        /**
         * Stays null until fragmentModule is called; build checks for that case.
         */
        private FragmentModule fragmentModule;

        private Builder() {
        }

        @SuppressWarnings({"UnusedReturnValue", "unused"})
        public Builder fragmentModule(FragmentModule fragmentModule) {
            this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
            return this;
        }

        /**
         * Creates the default module only when none was given and keeps it in the builder, so
         * calling build twice yields two components sharing one module.
         */
        public IAppComponent build() {
            if (fragmentModule == null) {
                this.fragmentModule = new FragmentModule();
            }
            return new DaggerIAppComponent(fragmentModule);
        }
    }
}
