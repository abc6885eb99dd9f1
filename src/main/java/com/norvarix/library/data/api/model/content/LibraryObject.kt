/*
 * Gson-mapped payload that bundles one document, a list of documents, an optional revision, and
 * lists of files and comments, and is Serializable so it can be passed whole.
 */
package com.norvarix.library.data.api.model.content

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * files and comments start as empty lists when built in Kotlin, but they are nullable, so readers
 * must still handle null.
 */
data class LibraryObject(
    @SerializedName("document") var document: Document,
    @SerializedName("documents") var documentList: ArrayList<Document>,
    @SerializedName("revision") var revision: Revision?,
    @SerializedName("files") var files: ArrayList<LibraryFile>? = arrayListOf(),
    @SerializedName("comments") var comments: ArrayList<Comment>? = arrayListOf()
) : Serializable
