/*
 * Maps a library document from the API's JSON with Gson, storing nested Action, Revision,
 * Developer, DeveloperDepartment and Type objects. It implements Java Serializable, so each
 * non-null nested object must be serializable as well.
 */
package com.norvarix.library.data.api.model.content

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Document(
    @SerializedName("id")var id:Int?,
    @SerializedName("number")var number:String="",
    @SerializedName("edition_number")var edition_number:String="",
    @SerializedName("edition_date")var edition_date:String="",
    @SerializedName("edition_next_review")var edition_next_review:String="",
    @SerializedName("last_edit")var last_edit:Long=0,
    @SerializedName("title")var title:String="",
    @SerializedName("descr")var descr:String="",
    @SerializedName("notes")var notes:String="",
    @SerializedName("auto_status")var autoStatus:String?,
    @SerializedName("status")var status:String?,
    @SerializedName("is_archived")var isArchived:Boolean?,
    @SerializedName("is_auditor")var isAuditor:Boolean?,
    @SerializedName("action")var action:Action?,
    @SerializedName("previous_revisions")var previousRevisions:ArrayList<Revision>?,
    @SerializedName("developer")var developer:Developer?,
    @SerializedName("developer_department")var developerDepartment: DeveloperDepartment?,
    @SerializedName("type")var libraryDocumentType:Type,
    @SerializedName("revision")var revision:Revision?,
    @SerializedName("edition_descr")var editionDescr:String?,
    @SerializedName("edition_notes")var editionNotes:String?,
    var viewId:Int,
):Serializable
