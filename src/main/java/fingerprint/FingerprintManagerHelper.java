/*
 * Wraps the framework FingerprintManager for FingerprintHelper's API 23 backend. Each static
 * method fetches the manager from the given Context. authenticate turns CryptoWrapper and
 * AuthListener into the framework CryptoObject and AuthenticationCallback, and on success it wraps
 * the framework result back into an AuthSuccess. CryptoWrapper and AuthListener mirror the
 * framework types, so FingerprintHelper never names a framework fingerprint class.
 */
package fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * 仅限于TargetApi最小为23的情况
 */
public final class FingerprintManagerHelper {

    /**
     * The getSystemService overload that takes a Class exists only from API 23, so every method
     * here must run only on such devices; FingerprintHelper calls them only from Api23Impl.
     */
    private static FingerprintManager getFingerprintManager(Context context) {
        return context.getSystemService(FingerprintManager.class);
    }

    public static boolean hasEnrolledFingerprints(Context context) {
        return getFingerprintManager(context).hasEnrolledFingerprints();
    }

    public static boolean isHardwareDetected(Context context) {
        return getFingerprintManager(context).isHardwareDetected();
    }

    /**
     * cancel is typed as Object and cast to android.os.CancellationSignal; null passes the cast,
     * but a non-null object of any other type throws ClassCastException.
     */
    public static void authenticate(Context context,
                                    CryptoWrapper crypto,
                                    int flags,
                                    Object cancel,
                                    AuthListener callback,
                                    Handler handler) {

        // The framework method takes the cancellation signal before the flags, so the arguments
        // are reordered here.
        getFingerprintManager(context).authenticate(toCryptoObject(crypto), (CancellationSignal) cancel, flags,
                toAuthCallback(callback), handler);
    }

    /**
     * Picks cipher, then signature, then mac. A null wrapper, or one whose three fields are all
     * null, gives null, and the framework call then authenticates without crypto.
     */
    private static FingerprintManager.CryptoObject toCryptoObject(CryptoWrapper crypto) {
        FingerprintManager.CryptoObject frameworkCrypto = null;

        if (crypto != null) {
            if (crypto.getCipher() != null) {
                frameworkCrypto = new FingerprintManager.CryptoObject(crypto.getCipher());
            } else if (crypto.getSignature() != null) {
                frameworkCrypto = new FingerprintManager.CryptoObject(crypto.getSignature());
            } else if (crypto.getMac() != null) {
                frameworkCrypto = new FingerprintManager.CryptoObject(crypto.getMac());
            }
        }

        return frameworkCrypto;
    }

    /**
     * Reverse conversion for the framework result's crypto object, using the same order; null in
     * gives null out.
     */
    private static CryptoWrapper fromCryptoObject(FingerprintManager.CryptoObject crypto) {
        CryptoWrapper wrapper = null;

        if (crypto != null) {
            if (crypto.getCipher() != null) {
                wrapper = new CryptoWrapper(crypto.getCipher());
            } else if (crypto.getSignature() != null) {
                wrapper = new CryptoWrapper(crypto.getSignature());
            } else if (crypto.getMac() != null) {
                wrapper = new CryptoWrapper(crypto.getMac());
            }
        }

        return wrapper;
    }

    /**
     * Each framework event goes straight to the listener, and only success needs its crypto
     * converted.
     */
    private static FingerprintManager.AuthenticationCallback toAuthCallback(final AuthListener callback) {
        return new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onAuthenticationHelp(helpCode, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onAuthenticationSucceeded(new AuthSuccess(fromCryptoObject(result.getCryptoObject())));
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed();
            }
        };
    }

    /**
     * Holds exactly one of the three primitives; each constructor nulls the other two.
     */
    public static class CryptoWrapper {
        private final Signature signature;
        private final Cipher cipher;
        private final Mac mac;

        public CryptoWrapper(Signature signature) {
            this.signature = signature;
            cipher = null;
            mac = null;
        }

        public CryptoWrapper(Cipher cipher) {
            this.cipher = cipher;
            signature = null;
            mac = null;
        }

        public CryptoWrapper(Mac mac) {
            this.mac = mac;
            cipher = null;
            signature = null;
        }

        public Signature getSignature() {
            return signature;
        }

        public Cipher getCipher() {
            return cipher;
        }

        public Mac getMac() {
            return mac;
        }
    }

    /**
     * Every method is an empty default, so a subclass overrides only the events it needs.
     */
    public abstract static class AuthListener {
        /**
         * Called when an unrecoverable error has been encountered and the operation is complete.
         *
         * @param errorCode   The error code that will help identify the type of error raised. See
         *                    the FINGERPRINT_ERROR_* constants in {@link FingerprintManager}
         * @param errorString A human-readable error string that can be shown in UI
         */
        public void onAuthenticationError(int errorCode, CharSequence errorString) {
        }

        /**
         * Called when a recoverable error has been encountered during authentication. The help
         * string is provided to give the user guidance for what went wrong.
         *
         * @param helpCode   A code that will help identify the type of help raised. See the
         *                   FINGERPRINT_ACQUIRED_* constants in {@link FingerprintManager}
         * @param helpString A human-readable help string that can be shown in UI
         */
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }

        /**
         * Called when a fingerprint is recognized.
         *
         * @param result An object containing authentication-related data
         */
        public void onAuthenticationSucceeded(AuthSuccess result) {
        }

        /**
         * Called when a fingerprint is valid but not recognized.
         */
        public void onAuthenticationFailed() {
        }
    }

    /**
     * Passed to AuthListener.onAuthenticationSucceeded; the wrapped crypto is null when none was
     * supplied.
     */
    public static final class AuthSuccess {
        private CryptoWrapper cryptoObject;

        public AuthSuccess(CryptoWrapper cryptoObject) {
            this.cryptoObject = cryptoObject;
        }

        public CryptoWrapper getCryptoObject() {
            return cryptoObject;
        }
    }

}
