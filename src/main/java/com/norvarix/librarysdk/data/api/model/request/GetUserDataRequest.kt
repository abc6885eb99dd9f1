/*
 * Declares no fields; its content is whatever BaseRequest itself defines.
 */
package com.norvarix.librarysdk.data.api.model.request

import com.norvarix.library.data.api.model.request.BaseRequest

class GetUserDataRequest : BaseRequest() {
}
