/*
 * Stand-in for the device keystore, the "AndroidKeyStore" security provider that an Android device
 * has and the JVM running the app here lacks. The host (apphost.AndroidHost) installs it as the
 * platform provides it. It offers only what the app's FingerprintHelper calls:
 * KeyStore.getInstance("AndroidKeyStore") with load(null) and getKey(alias, null), and
 * KeyGenerator.getInstance("AES", "AndroidKeyStore") with init(KeyGenParameterSpec) and
 * generateKey(), which keeps the new key in the store under the spec's alias.
 *
 * Keys are plain AES keys made by the JDK's own KeyGenerator and kept in memory in a JDK PKCS12
 * KeyStore; nothing is bound to a secure element or to user authentication.
 */
package devicekeystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";
    private static final char[] ENTRY_PASSWORD = "device".toCharArray();
    private static KeyStore store;

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "Stand-in for the device keystore (JDK AES keys in memory)");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** The keys of the device, kept while the JVM runs. */
    static synchronized KeyStore deviceKeys() throws GeneralSecurityException {
        if (store == null) {
            try {
                store = KeyStore.getInstance("PKCS12", "SUN");
                store.load(null, null);
            } catch (java.io.IOException e) {
                throw new GeneralSecurityException(e);
            }
        }
        return store;
    }

    public static final class Store extends java.security.KeyStoreSpi {
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // The device keystore is loaded with null: there is nothing to read.
        }

        @Override
        public Key engineGetKey(String alias, char[] password) throws java.security.UnrecoverableKeyException {
            try {
                return deviceKeys().getKey(alias, ENTRY_PASSWORD);
            } catch (java.security.UnrecoverableKeyException e) {
                throw e;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            try {
                return deviceKeys().containsAlias(alias);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override public Certificate[] engineGetCertificateChain(String alias) { throw unsupported(); }
        @Override public Certificate engineGetCertificate(String alias) { throw unsupported(); }
        @Override public Date engineGetCreationDate(String alias) { throw unsupported(); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw unsupported(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw unsupported(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw unsupported(); }
        @Override public void engineDeleteEntry(String alias) { throw unsupported(); }
        @Override public Enumeration<String> engineAliases() { throw unsupported(); }
        @Override public int engineSize() { throw unsupported(); }
        @Override public boolean engineIsKeyEntry(String alias) { throw unsupported(); }
        @Override public boolean engineIsCertificateEntry(String alias) { throw unsupported(); }
        @Override public String engineGetCertificateAlias(Certificate cert) { throw unsupported(); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw unsupported(); }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
                aes.init(spec.getKeySize() > 0 ? spec.getKeySize() : 128);
                SecretKey key = aes.generateKey();
                deviceKeys().setEntry(spec.getKeystoreAlias(), new KeyStore.SecretKeyEntry(key),
                        new KeyStore.PasswordProtection(ENTRY_PASSWORD));
                return key;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override protected void engineInit(SecureRandom random) { throw unsupported(); }
        @Override protected void engineInit(int keysize, SecureRandom random) { throw unsupported(); }
    }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("not used by the app; the device keystore stand-in has no such part");
    }
}
