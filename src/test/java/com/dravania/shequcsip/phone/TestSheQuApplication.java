/*
 * A JVM-wide security manager is installed once, when the class loads. onTerminate sets a static
 * flag that makes it refuse System.exit only during the app's own termination.
 */
package com.dravania.shequcsip.phone;

import com.dravania.shequcsip.phone.app.SheQuApplication;

/**
 * The app's Application under Robolectric. Robolectric calls onTerminate after every test, and the app's
 * onTerminate ends with System.exit, which would end the test JVM: the exit is refused and recorded here.
 * Connections outside loopback are refused too, so no run reaches the addresses the app names.
 */
public class TestSheQuApplication extends SheQuApplication {
    static {
        // Every other permission is allowed; the default check would apply the access policy to
        // all of them.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (terminating) throw new SecurityException("exit refused");
            }

            @Override
            public void checkConnect(String host, int port) {
                // only a socket's own connect counts: an HTTP connection through the proxy also asks for its target
                boolean socket = StackWalker.getInstance().walk(frames -> frames.anyMatch(f -> f.getClassName().equals("java.net.Socket")
                        || f.getClassName().equals("sun.nio.ch.SocketChannelImpl")));
                // Port -1 marks a host lookup, so name resolution stays allowed and only connects
                // are refused.
                if (socket && port != -1 && !host.equals("127.0.0.1") && !host.equals("localhost")) {
                    throw new SecurityException("connection outside loopback: " + host + ":" + port);
                }
            }
        });
    }

    private static boolean terminating;
    public boolean terminated;

    @Override
    public void onTerminate() {
        // A second call does nothing; terminated records that termination has run.
        if (terminated) return;
        terminated = true;
        terminating = true;
        try {
            super.onTerminate();
        } catch (SecurityException exitRefused) {
            // the process would end here
        } finally {
            // The flag is cleared even when the exit is refused, so exits at any other time go
            // through.
            terminating = false;
        }
    }
}
