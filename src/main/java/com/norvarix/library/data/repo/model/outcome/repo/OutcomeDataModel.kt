/*
 * Base for the result models here: an error code that starts at zero and is settable only inside
 * this class, plus a read-only message.
 */
package com.norvarix.library.data.repo.model.outcome.repo

abstract class OutcomeDataModel {
    var error: Int = 0
        private set
    val message = ""
}
