/*
 * Gson type token capturing HashSet<String>, so document ids read back from JSON collapse any
 * duplicates.
 */
package com.norvarix.library.data.db

import com.google.gson.reflect.TypeToken

import java.util.HashSet

internal class DocumentIdListSavedForOfflineUsageTypeToken : TypeToken<HashSet<String>>()
