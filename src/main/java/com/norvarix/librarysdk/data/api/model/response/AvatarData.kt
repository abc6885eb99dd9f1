/*
 * Holds one file name, which Gson reads from the "filename" key.
 */
package com.norvarix.librarysdk.data.api.model.response

import com.google.gson.annotations.SerializedName

data class AvatarData(@SerializedName("filename") val fileName: String)
