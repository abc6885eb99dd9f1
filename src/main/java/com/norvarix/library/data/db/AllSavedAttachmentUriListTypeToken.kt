/*
 * Gson type token capturing ArrayList<DocumentAttachmentUri>, so stored attachment URI lists
 * deserialize with that element type.
 */
package com.norvarix.library.data.db

import com.norvarix.library.data.db.model.DocumentAttachmentUri
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

internal class AllSavedAttachmentUriListTypeToken : TypeToken<ArrayList<DocumentAttachmentUri>>()
