/*
 * Body carrying a mutable string id, serialised by Gson as "id".
 */
package com.norvarix.library.data.api.model.request

import com.google.gson.annotations.SerializedName

class AcceptReadingRequest(@SerializedName("id") var id: String): BaseRequest()
