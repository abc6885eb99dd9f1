/*
 * Gson type token capturing ArrayList<Document>; this is the same generic type as
 * AllDocumentListTypeToken and NeedAuditDocumentListTypeToken.
 */
package com.norvarix.library.data.db

import com.norvarix.library.data.api.model.content.Document
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

internal class NeedActionDocumentListTypeToken : TypeToken<ArrayList<Document>>()
