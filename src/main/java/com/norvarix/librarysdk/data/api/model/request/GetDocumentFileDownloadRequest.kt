/*
 * Declares no fields, so it carries only what BaseRequest defines.
 */
package com.norvarix.librarysdk.data.api.model.request

import com.norvarix.library.data.api.model.request.BaseRequest

class GetDocumentFileDownloadRequest : BaseRequest() {
}
