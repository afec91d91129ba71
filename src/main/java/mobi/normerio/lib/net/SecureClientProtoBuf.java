/*
 * Wraps an already connected control socket in TLS and checks the server's host name before
 * handing the socket to ProtoBufTransport, so all protobuf traffic runs over the encrypted
 * channel.
 */
package mobi.normerio.lib.net;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import mobi.normerio.lib.log.Logger;
import mobi.normerio.lib.net.transport.ProtoBufTransport;

/** The protobuf transport over TLS, layered on the connected control socket. */
public class SecureClientProtoBuf extends ProtoBufTransport {

    public SecureClientProtoBuf(Socket socket, Logger logger, int timeout) throws IOException {
        super(wrap(socket), logger, timeout);
    }

    /**
     * This method is static because it runs inside the super(...) call, before the instance
     * exists.
     */
    private static Socket wrap(Socket socket) throws IOException {
        String host = socket.getInetAddress().getHostName();
        // Passing autoClose as true means that closing the TLS socket also closes the underlying
        // TCP socket.
        SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket,
                host, socket.getPort(), true);
        ssl.startHandshake();
        // SSLSocket does not check the certificate's host name on its own, so the platform's
        // default HTTPS verifier does it here. On a mismatch the socket is closed and the
        // constructor throws.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ssl.getSession())) {
            ssl.close();
            throw new SSLPeerUnverifiedException("Certificate does not match host " + host);
        }
        return ssl;
    }
}
