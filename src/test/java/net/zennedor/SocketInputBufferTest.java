/*
 * Exercises SocketInputBuffer over a connected loopback socket pair: line reads, the
 * data-available wait, and end of stream once the peer closes.
 */
package net.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.msebera.android.httpclient.params.BasicHttpParams;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class SocketInputBufferTest {

    @Test
    public void readsWhatThePeerSendsAndSeesItClose() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket peer = server.accept()) {
            // A negative buffer size makes the buffer take the socket's receive buffer size, with
            // a floor of 1024 bytes.
            SocketInputBuffer buffer = new SocketInputBuffer(client, -1, new BasicHttpParams());
            // Nothing has been written yet, so the 50 ms wait ends with false.
            assertFalse(buffer.isDataAvailable(50));

            OutputStream out = peer.getOutputStream();
            out.write("first\r\nsecond\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            assertTrue(buffer.isDataAvailable(1000));
            assertEquals("first", buffer.readLine());
            assertEquals("second", buffer.readLine());
            assertFalse(buffer.isEof());

            peer.close();
            // With the peer closed, the socket read returns -1, which readLine reports as null and
            // which also sets isEof.
            assertNull(buffer.readLine());
            assertTrue(buffer.isEof());
        }
    }
}
