/*
 * Holds a single companion key string whose value equals its constant name.
 */
package com.norvarix.library.data.cons

class PresenterConst {
    companion object {
        const val PRESENTER = "PRESENTER"
    }
}
