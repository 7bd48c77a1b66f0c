/*
 * Checks genToken against a digest built by hand. The signed text is the request's non-null fields
 * as name=value pairs, sorted by name and joined with &, followed by the salt. The token field is
 * left out, and major and platform come from the request's defaults.
 */
package com.dravania.shequcsip.phone;

import static org.junit.Assert.assertEquals;

import com.dravania.shequcsip.phone.jsonbean.req.system.GetAddressReq;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.junit.Test;

public class BaseReqTest {

    @Test
    public void tokenSignsSortedNonNullFieldsWithSalt() throws Exception {
        GetAddressReq req = new GetAddressReq();
        req.setUserId("1001");
        req.setToken("ignored");
        String text = "major=1.1&platform=0&userId=1001&SIGN_SALT_PLACEHOLDER";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x keeps the leading zeros of the 128-bit MD5 value, so the hex string is always 32
        // characters.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), req.genToken());
    }
}
