/*
 * Gson type token: subclassing TypeToken keeps ArrayList<Document> available at runtime despite
 * erasure, so JSON lists deserialize with the element type.
 */
package com.norvarix.library.data.db

import com.norvarix.library.data.api.model.content.Document
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

internal class AllDocumentListTypeToken : TypeToken<ArrayList<Document>>()
