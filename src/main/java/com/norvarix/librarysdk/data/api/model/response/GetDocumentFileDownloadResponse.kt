/*
 * Adds nothing to BaseResponse; its content is whatever BaseResponse defines.
 */
package com.norvarix.librarysdk.data.api.model.response

import com.norvarix.library.data.api.model.response.BaseResponse

class GetDocumentFileDownloadResponse : BaseResponse()
