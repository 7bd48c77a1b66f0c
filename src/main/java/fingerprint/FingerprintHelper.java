/*
 * Exposes fingerprint checks and authentication through one facade that hands every call to a
 * backend chosen once, when the class loads. On API 23 and above, that backend converts the
 * caller's CryptoObject, support-library cancellation signal and AuthCallback into
 * FingerprintManagerHelper types, and converts the success result back into an AuthResult. Below
 * API 23, the backend reports no hardware and no enrolled fingerprints, and it ignores
 * authentication requests. Callers get an instance with create, which only binds the Context used
 * for each system-service lookup.
 */
package fingerprint;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * 兼容的指纹库
 */
public final class FingerprintHelper {

    /**
     * Shared by every instance and assigned in the static initializer, so it is set before any
     * instance method can run.
     */
    static FingerprintBackend impl;
    private Context context;

    /**
     * Each call returns a new helper; an instance holds nothing but the Context, so several
     * instances built on the same Context behave identically.
     */
    public static FingerprintHelper create(Context context) {
        return new FingerprintHelper(context);
    }

    static {
        // This check runs once per class load. From API 23 (M) the framework FingerprintManager
        // exists, so Api23Impl is used; older devices get LegacyImpl, which never touches any
        // fingerprint class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            impl = new Api23Impl();
        } else {
            impl = new LegacyImpl();
        }
    }

    private FingerprintHelper(Context context) {
        this.context = context;
    }

    /**
     * Below API 23 this is always false, because LegacyImpl answers without querying anything.
     */
    public boolean hasEnrolledFingerprints() {
        return impl.hasEnrolledFingerprints(context);
    }

    public boolean isHardwareDetected() {
        return impl.isHardwareDetected(context);
    }

    /**
     * On API 23+ the request is forwarded with crypto and cancel allowed to be null. Below API 23
     * nothing happens and the callback never receives any event, so a caller waiting for a result
     * needs isHardwareDetected to be true first.
     */
    public void authenticate(@Nullable CryptoObject crypto,
                             int flags,
                             @Nullable android.support.v4.os.CancellationSignal cancel,
                             @NonNull AuthCallback callback,
                             @Nullable Handler handler) {
        impl.authenticate(context, crypto, flags, cancel, callback, handler);
    }

    /**
     * The Context is passed on every call rather than stored, so the single static backend can
     * serve every helper instance.
     */
    private interface FingerprintBackend {
        boolean hasEnrolledFingerprints(Context context);

        boolean isHardwareDetected(Context context);

        void authenticate(Context context,
                          CryptoObject crypto,
                          int flags,
                          android.support.v4.os.CancellationSignal cancel,
                          AuthCallback callback,
                          Handler handler);
    }

    private static class Api23Impl implements FingerprintBackend {

        public Api23Impl() {
        }

        @Override
        public boolean hasEnrolledFingerprints(Context context) {
            return FingerprintManagerHelper.hasEnrolledFingerprints(context);
        }

        @Override
        public boolean isHardwareDetected(Context context) {
            return FingerprintManagerHelper.isHardwareDetected(context);
        }

        @Override
        public void authenticate(Context context, CryptoObject crypto, int flags, android.support.v4.os.CancellationSignal cancel, AuthCallback callback, Handler handler) {
            // Each argument is converted in turn: crypto to a CryptoWrapper, the support
            // CancellationSignal to its underlying framework object (null when none was given),
            // and the callback to an AuthListener adapter; flags stay before the cancellation
            // object to match FingerprintManagerHelper's parameter order.
            FingerprintManagerHelper.CryptoWrapper nativeCrypto = toNativeCrypto(crypto);
            Object cancellationSignal = cancel != null ? cancel.getCancellationSignalObject() : null;
            FingerprintManagerHelper.AuthListener authCallback = toAuthCallback(callback);
            FingerprintManagerHelper.authenticate(context, nativeCrypto, flags, cancellationSignal, authCallback, handler);
        }

        /**
         * Checks cipher, then signature, then mac, and wraps the first one that is set; each
         * CryptoObject constructor fills only one field, so at most one branch applies. A
         * CryptoObject built from a null Cipher has all three fields null and converts to null,
         * the same as a null argument.
         */
        private static FingerprintManagerHelper.CryptoWrapper toNativeCrypto(CryptoObject crypto) {
            FingerprintManagerHelper.CryptoWrapper nativeCrypto = null;

            if (crypto != null) {
                if (crypto.getCipher() != null) {
                    nativeCrypto = new FingerprintManagerHelper.CryptoWrapper(crypto.getCipher());
                } else if (crypto.getSignature() != null) {
                    nativeCrypto = new FingerprintManagerHelper.CryptoWrapper(crypto.getSignature());
                } else if (crypto.getMac() != null) {
                    nativeCrypto = new FingerprintManagerHelper.CryptoWrapper(crypto.getMac());
                }
            }

            return nativeCrypto;
        }

        /**
         * Mirror of toNativeCrypto for the success result, with the same cipher, signature, mac
         * order and a null result when nothing is set.
         */
        private static CryptoObject fromNativeCrypto(FingerprintManagerHelper.CryptoWrapper nativeCrypto) {
            CryptoObject crypto = null;

            if (nativeCrypto != null) {
                if (nativeCrypto.getCipher() != null) {
                    crypto = new CryptoObject(nativeCrypto.getCipher());
                } else if (nativeCrypto.getSignature() != null) {
                    crypto = new CryptoObject(nativeCrypto.getSignature());
                } else if (nativeCrypto.getMac() != null) {
                    crypto = new CryptoObject(nativeCrypto.getMac());
                }
            }

            return crypto;
        }

        /**
         * The adapter forwards every event unchanged except success, where the wrapped crypto is
         * converted back so the caller receives its own types.
         */
        private static FingerprintManagerHelper.AuthListener toAuthCallback(final AuthCallback callback) {
            return new FingerprintManagerHelper.AuthListener() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    callback.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    callback.onAuthenticationHelp(helpCode, helpString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerHelper.AuthSuccess success) {
                    // When authentication ran without crypto, success.getCryptoObject() is null,
                    // which yields an AuthResult whose getCryptoObject() also returns null.
                    AuthResult result = new AuthResult(fromNativeCrypto(success.getCryptoObject()));
                    callback.onAuthenticationSucceeded(result);
                }

                @Override
                public void onAuthenticationFailed() {
                    callback.onAuthenticationFailed();
                }
            };
        }
    }

    /**
     * Backend for devices below API 23: it reports no fingerprint support, and authenticate
     * returns at once without invoking any callback.
     */
    private static class LegacyImpl implements FingerprintBackend {

        public LegacyImpl() {
        }

        @Override
        public boolean hasEnrolledFingerprints(Context context) {
            return false;
        }

        @Override
        public boolean isHardwareDetected(Context context) {
            return false;
        }

        @Override
        public void authenticate(Context context, CryptoObject crypto, int flags, android.support.v4.os.CancellationSignal cancel, AuthCallback callback, Handler handler) {
            // ignore
        }
    }

    /**
     * The callbacks for framework fingerprint authentication events.
     */
    public static abstract class AuthCallback {
        /**
         * Called when a fatal error has occurred.
         */
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        /**
         * Called when a recoverable error has been encountered during authentication. The help
         * string is provided to give the user guidance for what went wrong, such as "Sensor dirty,
         * please clean it."
         */
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        /**
         * Called when a fingerprint is recognized.
         *
         * @param result An object containing authentication-related data
         */
        public void onAuthenticationSucceeded(AuthResult result) {
        }

        /**
         * Called when a fingerprint is valid but not recognized.
         */
        public void onAuthenticationFailed() {
        }
    }

    /**
     * A wrapper class for the crypto objects supported by FingerprintManager. Currently the
     * framework supports {@link Signature}, {@link Cipher} and {@link Mac} objects.
     */
    public static class CryptoObject {

        /**
         * A constructor sets exactly one of these three fields and leaves the other two null; the
         * conversion code relies on this when it picks a branch.
         */
        private final Signature signature;
        private final Cipher cipher;
        private final Mac mac;

        /**
         * Create a new {@link CryptoObject} instance with a {@link Signature} object.
         *
         * @param signature a {@link Signature} object from the Java Cryptography Architecture.
         */
        public CryptoObject(Signature signature) {
            this.signature = signature;
            cipher = null;
            mac = null;
        }

        /**
         * Create a new {@link CryptoObject} instance with a {@link Cipher} object.
         *
         * @param cipher a {@link Cipher} object from the Java Cryptography Architecture.
         */
        public CryptoObject(Cipher cipher) {
            this.cipher = cipher;
            signature = null;
            mac = null;
        }

        /**
         * Create a new {@link CryptoObject} instance with a {@link Mac} object.
         *
         * @param mac a {@link Mac} object from the Java Cryptography Architecture.
         */
        public CryptoObject(Mac mac) {
            this.mac = mac;
            cipher = null;
            signature = null;
        }

        /**
         * Get {@link Signature} object.
         *
         * @return {@link Signature} object or null if this doesn't contain one.
         */
        public Signature getSignature() {
            return signature;
        }

        /**
         * Get {@link Cipher} object.
         *
         * @return {@link Cipher} object or null if this doesn't contain one.
         */
        public Cipher getCipher() {
            return cipher;
        }

        /**
         * Get {@link Mac} object.
         *
         * @return {@link Mac} object or null if this doesn't contain one.
         */
        public Mac getMac() {
            return mac;
        }
    }

    /**
     * A wrapper class for the final authentication result.
     */
    public static final class AuthResult {

        /**
         * Null when authentication ran without a crypto object.
         */
        private CryptoObject cryptoObject;

        /**
         * Authentication successful. Keeps the crypto object, if applicable.
         *
         * @param crypto the crypto object
         */
        public AuthResult(CryptoObject crypto) {
            cryptoObject = crypto;
        }

        /**
         * Obtain the crypto object associated with this transaction
         *
         * @return crypto object of the result, or null if there is none.
         */
        public CryptoObject getCryptoObject() {
            return cryptoObject;
        }
    }

}
