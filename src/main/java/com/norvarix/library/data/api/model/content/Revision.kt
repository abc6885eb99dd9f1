/*
 * Describes one revision of a document as read from JSON by Gson, linked to that document through
 * idDocument and placed through a nested Location.
 */
package com.norvarix.library.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * accept is the only non-null field and defaults to false. Dates and the revision number stay
 * plain strings and are not parsed.
 */
data class Revision(
    @SerializedName("id") var id: Int?,
    @SerializedName("id_document") var idDocument: Int?,
    @SerializedName("number") var number: String?,
    @SerializedName("notes") var notes: String?,
    @SerializedName("distribution") var distribution: String?,
    @SerializedName("date") var date: String?,
    @SerializedName("read_up") var readUp: String?,
    @SerializedName("review_date") var reviewDate: String?,
    @SerializedName("notify_date") var notifyDate: String?,
    @SerializedName("open") var open: Boolean?,
    @SerializedName("accept") var accept: Boolean = false,
    @SerializedName("download") var download: Boolean?,
    @SerializedName("location") var location: Location?
) : Serializable {
    /**
     * Only an id and a designation are kept.
     */
    data class Location(
        @SerializedName("id") var id: Int?,
        @SerializedName("designation") var designation: String?
    ) : Serializable
}
