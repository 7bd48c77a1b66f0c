package net.zennedor;

import java.io.IOException;
import java.net.Socket;

/**
 * Input session buffer for blocking {@link Socket} connections.
 *
 */
@Deprecated
@cz.msebera.android.httpclient.annotation.NotThreadSafe
public class SocketInputBuffer extends cz.msebera.android.httpclient.impl.io.AbstractSessionInputBuffer implements cz.msebera.android.httpclient.io.EofSensor {

    private final Socket socket;

    private boolean eof;

    /**
     * Creates an instance of this class.
     *
     * @param socket the socket to read from.
     * @param buffersize the buffer size; a negative value uses the socket's receive buffer size.
     * @param params the buffer parameters.
     * @throws IOException in case of an I/O error.
     */
    public SocketInputBuffer(
            final Socket socket,
            final int buffersize,
            final cz.msebera.android.httpclient.params.HttpParams params) throws IOException {
        super();
        cz.msebera.android.httpclient.util.Args.notNull(socket, "Socket");
        this.socket = socket;
        this.eof = false;
        int n = buffersize;
        if (n < 0) {
            n = socket.getReceiveBufferSize();
        }
        // The size is never below 1024; e.g. buffersize -1 with a 512-byte receive buffer gives
        // 1024.
        if (n < 1024) {
            n = 1024;
        }
        init(socket.getInputStream(), n, params);
    }

    @Override
    protected int fillBuffer() throws IOException {
        final int i = super.fillBuffer();
        // Set on every fill, so a later read that returns data clears the flag again.
        this.eof = i == -1;
        return i;
    }

    /**
     * If nothing is buffered, this waits at most timeout milliseconds for one fill (false when
     * nothing came), then restores the old timeout even when the read throws.
     */
    @Override
    public boolean isDataAvailable(final int timeout) throws IOException {
        // Check for available buffer
        boolean bool = hasBufferedData();
        if (!bool) {
            // Do read with a timeout
            final int oldTimeout = this.socket.getSoTimeout();
            try {
                this.socket.setSoTimeout(timeout);
                fillBuffer();
                bool = hasBufferedData();
            } catch (final java.net.SocketTimeoutException ex) {
                bool = false;
            } finally {
                this.socket.setSoTimeout(oldTimeout);
            }
        }
        return bool;
    }

    @Override
    public boolean isEof() {
        return this.eof;
    }

}
