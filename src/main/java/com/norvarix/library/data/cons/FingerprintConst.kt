/*
 * Holds a key alias, the Android Keystore provider name and a request code for fingerprint
 * authorization.
 */
package com.norvarix.library.data.cons

class FingerprintConst {
    companion object {
        const val KEY_NAME = "key_name"
        const val KEY_STORE = "AndroidKeyStore"
        const val REQUEST_CODE_AUTHORIZE_BY_FINGERPRINT = 1365
    }
}
