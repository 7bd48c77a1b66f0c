/*
 * Checks that FingerprintHelper answers from, and authenticates through, the framework
 * FingerprintManager, whose Robolectric shadow the test scripts.
 */
package fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.os.CancellationSignal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class FingerprintHelperTest {

    @Test
    public void authenticatesThroughTheDeviceFingerprintService() {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow starts with no hardware and no fingerprints, and the test changes it after
        // the helper exists, so the helper is expected to ask the service on each call.
        ShadowFingerprintManager device = Shadow.extract(context.getSystemService(FingerprintManager.class));
        FingerprintHelper helper = FingerprintHelper.create(context);
        assertFalse(helper.isHardwareDetected());
        device.setIsHardwareDetected(true);
        device.setDefaultFingerprints(1);
        assertTrue(helper.isHardwareDetected());
        assertTrue(helper.hasEnrolledFingerprints());

        List<String> results = new ArrayList<>();
        FingerprintHelper.AuthCallback callback = new FingerprintHelper.AuthCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintHelper.AuthResult result) {
                results.add("succeeded");
            }

            @Override
            public void onAuthenticationFailed() {
                results.add("failed");
            }
        };
        // Passes a null crypto object, no flags and no handler; the shadow hands the outcome
        // scripted next to the callback of the pending request, which is why a new request is made
        // before the failure.
        helper.authenticate(null, 0, new CancellationSignal(), callback, null);
        device.authenticationSucceeds();
        helper.authenticate(null, 0, new CancellationSignal(), callback, null);
        device.authenticationFails();
        // Each outcome reached the callback once, in order.
        assertEquals(Arrays.asList("succeeded", "failed"), results);
    }
}
