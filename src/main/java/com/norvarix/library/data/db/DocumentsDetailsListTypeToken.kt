/*
 * Gson type token capturing ArrayList<LibraryObject>; its type equals
 * AllDocumentsDetailsListTypeToken's and only the class differs.
 */
package com.norvarix.library.data.db

import com.norvarix.library.data.api.model.content.LibraryObject
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

internal class DocumentsDetailsListTypeToken : TypeToken<ArrayList<LibraryObject>>()
