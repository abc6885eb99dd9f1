/*
 * Serializable body carrying one hash string under the key "hash".
 */
package com.norvarix.library.data.api.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CheckHashRequest(@SerializedName("hash") val hash: String): BaseRequest(), Serializable
