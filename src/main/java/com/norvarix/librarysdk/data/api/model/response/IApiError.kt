/*
 * A mutable message paired with a read-only integer error code.
 */
package com.norvarix.librarysdk.data.api.model.response

interface IApiError {
    var message: String
    val error: Int
}
