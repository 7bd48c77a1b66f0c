package android.support.v4.os;

/**
 * Stand-in for the support library's CancellationSignal (absent from support-v4 r7): holds a
 * framework android.os.CancellationSignal and hands it to the fingerprint code.
 */
public final class CancellationSignal {
    private final android.os.CancellationSignal signal = new android.os.CancellationSignal();

    public void cancel() {
        signal.cancel();
    }

    /** The framework android.os.CancellationSignal this one stands for. */
    public Object getCancellationSignalObject() {
        // Always non-null here; the support library's version returns null below API 16.
        return signal;
    }
}
