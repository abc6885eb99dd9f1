/*
 * Gson type token capturing ArrayList<LibraryObject>, so a JSON array is read back as library
 * objects.
 */
package com.norvarix.library.data.db

import com.norvarix.library.data.api.model.content.LibraryObject
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

internal class AllDocumentsDetailsListTypeToken : TypeToken<ArrayList<LibraryObject>>()
