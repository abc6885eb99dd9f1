/*
 * Tab identifiers for four document views, plus a key for passing a fragment's name.
 */
package com.norvarix.library.data.cons

class ViewConst {
    companion object {
        const val NEED_ACTION_TAB = "NEED_ACTION_TAB"
        const val NEED_AUDIT_TAB = "NEED_AUDIT_TAB"
        const val ALL_DOCS_TAB = "ALL_DOCS_TAB"
        const val OFFLINE_TAB = "OFFLINE_TAB"

        const val FRAGMENT_NAME = "FRAGMENT_NAME"
    }
}
