package com.norvarix.library.presentation.util.language

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

/**
 * A context whose resources use a chosen language. Activities wrap their base context with it in
 * attachBaseContext, so strings and layouts are resolved for that locale.
 */
class LocalContextWrapper(base: Context) : ContextWrapper(base) {

    companion object {
        /** language is a language code such as "en" or "ru". */
        fun wrap(context: Context, language: String): ContextWrapper {
            val locale = Locale(language)

            val configuration = Configuration(context.resources.configuration)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocales(LocaleList(locale))
            } else {
                configuration.setLocale(locale)
            }
            configuration.setLayoutDirection(locale)

            return LocalContextWrapper(context.createConfigurationContext(configuration))
        }
    }
}
