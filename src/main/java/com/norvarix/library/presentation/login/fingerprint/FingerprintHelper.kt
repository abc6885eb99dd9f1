/*
 * Creates an AES key in the Android Keystore under the alias "key_name". The key needs user
 * authentication and is used for CBC mode with PKCS7 padding. cypherInit then builds a cipher from
 * that key in encrypt mode, ready to wrap in a CryptoObject. generateKey must run first, because
 * cypherInit reads the keyStore it sets. One shared instance is reached through INSTANCE.
 */
package com.norvarix.library.presentation.login.fingerprint

import android.annotation.TargetApi
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

class FingerprintHelper {
    /**
     * Assigned only by generateKey. If cypherInit reads it earlier, the access exception is caught
     * there and rethrown as a RuntimeException.
     */
    lateinit var keyStore: KeyStore
    lateinit var keyGenerator: KeyGenerator
    lateinit var cipher: Cipher

    @TargetApi(Build.VERSION_CODES.M)
    fun generateKey() {
        try {
            // Failure here is only printed, which leaves keyStore unassigned for the load call
            // below.
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        } catch (exc: Exception) {
            exc.printStackTrace()
        }

        //Generate the key
        try {
            keyGenerator =
                KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore"
                )
        } catch (exc: NoSuchAlgorithmException) {
            throw RuntimeException(
                "Failed to get an instance of KeyGenerator",
                exc
            )
        } catch (exc: NoSuchProviderException) {
            throw RuntimeException(
                "Failed to get an instance of KeyGenerator",
                exc
            )
        }

        try {
            // Android Keystore is loaded with a null parameter, and this must happen before keys
            // are generated or read.
            keyStore.load(null)
            // With authentication required and no validity duration set, each use of the key needs
            // a fresh fingerprint authentication through the CryptoObject.
            keyGenerator.init(
                KeyGenParameterSpec.Builder(
                    "key_name",
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build()
            )
            // Each call generates a key under the same alias "key_name", and cypherInit then reads
            // that alias.
            keyGenerator.generateKey()
        } catch (exc: NoSuchAlgorithmException) {
            throw RuntimeException("Failed to get an instance of KeyGenerator", exc)
        } catch (exc: InvalidAlgorithmParameterException) {
            throw RuntimeException("Failed to get an instance of KeyGenerator", exc)
        } catch (exc: CertificateException) {
            throw RuntimeException("Failed to get an instance of KeyGenerator", exc)
        } catch (exc: IOException) {
            throw RuntimeException("Failed to get an instance of KeyGenerator", exc)
        }
    }

    fun cypherInit(): Cipher {
        try {
            // The three constants join into "AES/CBC/PKCS7Padding", which matches the block mode
            // and padding set when the key was generated.
            cipher = Cipher.getInstance(
                KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7
            )
            // getKey returns null when the alias is missing, and the cast to SecretKey then
            // throws; the catch below wraps that too.
            val key = keyStore.getKey("key_name", null) as SecretKey
            // ENCRYPT_MODE makes the cipher pick its own random IV. A key invalidated since it was
            // made raises an InvalidKeyException here.
            cipher.init(Cipher.ENCRYPT_MODE, key)
            return cipher
        } catch (e: Exception) {
            // Both branches throw the same message, so callers always get a RuntimeException whose
            // cause is the original exception.
            when (e) {
                is NoSuchAlgorithmException,
                is InvalidKeyException,
                is UnrecoverableKeyException,
                is KeyStoreException -> throw RuntimeException("Failed to get Cipher", e)
                else -> throw RuntimeException("Failed to get Cipher", e)
            }
        }
    }

    companion object {
        /**
         * lazy builds the instance once, on first access and synchronized, and returns it after
         * that.
         */
        val INSTANCE: FingerprintHelper by lazy { FingerprintHelper() }
    }
}
