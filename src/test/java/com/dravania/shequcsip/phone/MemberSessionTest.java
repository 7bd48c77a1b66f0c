package com.dravania.shequcsip.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.service.MemberSession;
import com.dravania.shequcsip.phone.jsonbean.resp.user.UserLoginResp;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class MemberSessionTest extends AppTestBase {
    /**
     * A new list for every test, because JUnit creates a new instance for each test method.
     */
    private final List<String> events = new ArrayList<>();

    private MemberSession.LoginListener recorder() {
        return new MemberSession.LoginListener() {
            public void onLoginSuccess(UserLoginResp r) { events.add("success " + r.getUserId() + " " + r.getVillageName()); }
            public void onLoginFailed(String error) { events.add("failed " + error); }
            public void onLoginError(String error) { events.add("error " + error); }
            // Start callbacks are not recorded, so the first recorded event is the login outcome
            // unless a reset comes before it.
            public void onLoginStart() { }
            public void onLogoutStart() { }
            public void onSessionReset() { events.add("reset"); }
        };
    }

    @Test
    public void loginWithStoredUserSucceeds() {
        MemberSession session = MemberSession.getInstance();
        session.addListener(recorder());
        session.login("wangwei", "123456", false);
        waitUntil(() -> !events.isEmpty());
        // Formatted as success, user id and community name, as recorder builds it.
        assertEquals("success 1001 幸福社区", events.get(0));
        assertTrue(session.isLoggedIn());
        assertEquals("101", session.getLoginResult().getVillageId());
    }

    @Test
    public void wrongPasswordReachesOnLoginFailed() {
        MemberSession session = MemberSession.getInstance();
        session.addListener(recorder());
        session.login("wangwei", "wrong", false);
        waitUntil(() -> !events.isEmpty());
        // The failure code is passed through unchanged; the login page shows the same code in its
        // toast.
        assertEquals("failed 1", events.get(0));
        assertFalse(session.isLoggedIn());
    }
}
