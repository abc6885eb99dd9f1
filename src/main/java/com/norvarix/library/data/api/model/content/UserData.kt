package com.norvarix.library.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The current user as the server reports it. Every field is nullable because Gson leaves absent
 * keys null; photo is the avatar file name, and additionalEmails is one string as sent.
 */
data class UserData(
    @SerializedName("login")
    var login: String?,
    @SerializedName("email")
    var email: String?,
    @SerializedName("additional_emails")
    var additionalEmails: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("surname")
    var surname: String?,
    @SerializedName("photo")
    var photo: String?,
    @SerializedName("lang")
    var lang: String?
) : Serializable
