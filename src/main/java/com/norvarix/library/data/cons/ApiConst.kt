/*
 * Holds only an empty companion object and defines no constants.
 */
package com.norvarix.library.data.cons

class ApiConst {
    companion object
}
