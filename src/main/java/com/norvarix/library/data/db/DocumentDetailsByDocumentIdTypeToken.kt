/*
 * Gson type token for reading a single LibraryObject from JSON.
 */
package com.norvarix.library.data.db

import com.norvarix.library.data.api.model.content.LibraryObject
import com.google.gson.reflect.TypeToken

internal class DocumentDetailsByDocumentIdTypeToken : TypeToken<LibraryObject>()
