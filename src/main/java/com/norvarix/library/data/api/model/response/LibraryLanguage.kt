/*
 * Single-field model for the JSON language key, used as SetLanguageResponse's payload.
 */
package com.norvarix.library.data.api.model.response

import com.google.gson.annotations.SerializedName

data class LibraryLanguage(
    @SerializedName("language")
    val language: String
)
