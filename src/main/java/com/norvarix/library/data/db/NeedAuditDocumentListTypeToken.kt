/*
 * Gson type token capturing ArrayList<Document>; it is structurally identical to
 * NeedActionDocumentListTypeToken.
 */
package com.norvarix.library.data.db

import com.norvarix.library.data.api.model.content.Document
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

internal class NeedAuditDocumentListTypeToken : TypeToken<ArrayList<Document>>()
