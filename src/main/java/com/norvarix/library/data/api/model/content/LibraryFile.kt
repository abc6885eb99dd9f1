/*
 * Maps one API file entry with Gson. Every field is nullable, so absent keys stay null.
 */
package com.norvarix.library.data.api.model.content

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * size is a Double, so fractional values parse.
 */
data class LibraryFile(
    @SerializedName("id")var id:Int?,
    @SerializedName("name")var name:String?,
    @SerializedName("extension")var extension:String?,
    @SerializedName("icon")var icon:String?,
    @SerializedName("action")var action:String?,
    @SerializedName("size")var size:Double?
):Serializable
