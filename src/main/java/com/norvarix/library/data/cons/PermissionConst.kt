/*
 * Request codes that tell the single and several-item storage-write permission results apart in
 * the result callback.
 */
package com.norvarix.library.data.cons

class PermissionConst {
    companion object {
        const val RC_WRITE_EXTERNAL_STORAGE = 11
        const val RC_WRITE_EXTERNAL_STORAGE_SEVERAL = 12
    }
}
