package com.norvarix.library.data.db

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Base for the classes that keep their data in the app's default SharedPreferences (the file
 * PreferenceManager names after the package, not "shared_preferences_library", which ApiSDK owns).
 * Subclasses read and write through the operators below: prefs["KEY"] = value stores a value, and
 * prefs["KEY", default] reads it back, giving the default when the key is absent.
 */
open class PreferenceHelper {

    @Suppress("DEPRECATION")
    fun defaultPrefs(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Same file as defaultPrefs(context).
     */
    @JvmName("contextDefaultPrefs")
    fun Context.defaultPrefs(): SharedPreferences = defaultPrefs(this)

    /**
     * Each write is applied on its own; apply() saves in the background, and later reads see the
     * new value at once.
     */
    private inline fun SharedPreferences.applyEdit(operation: (SharedPreferences.Editor) -> Unit) {
        val editor = this.edit()
        operation(editor)
        editor.apply()
    }

    operator fun SharedPreferences.set(key: String, value: String?) {
        applyEdit { it.putString(key, value) }
    }

    operator fun SharedPreferences.set(key: String, value: Boolean) {
        applyEdit { it.putBoolean(key, value) }
    }

    operator fun SharedPreferences.get(key: String, defaultValue: String?): String? {
        return getString(key, defaultValue)
    }

    operator fun SharedPreferences.get(key: String, defaultValue: Boolean): Boolean? {
        return getBoolean(key, defaultValue)
    }
}
