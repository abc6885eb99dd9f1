/*
 * Settings body of six mutable strings: name, surname, email, additional emails, password and
 * photo; additional_emails is a single string, not a list.
 */
package com.norvarix.library.data.api.model.request

import com.google.gson.annotations.SerializedName

class UpdateSettingsRequest(
    @SerializedName("name") var name: String,
    @SerializedName("surname") var surname: String,
    @SerializedName("email") var email: String,
    @SerializedName("additional_emails") var additionalEmails: String,
    @SerializedName("password") var password: String,
    @SerializedName("photo") var photo: String
): BaseRequest()
