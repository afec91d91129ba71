package mobi.normerio.lib.net;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class SocketFactory {
    private static final int CONNECT_TIMEOUT_MS = 10000;

    /** A TCP socket connected to the control server. */
    public static Socket newControlSocket(String host, int port) throws IOException {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            s.setKeepAlive(true);
        } catch (IOException e) {
            s.close();
            throw e;
        }
        return s;
    }

    /**
     * A UDP socket for the media server at host:port. It is left unconnected, because the same
     * socket also talks to a peer; VoiceUdpSocket.setServerDest has already resolved the host, and
     * a bad port fails here at once.
     */
    public static DatagramSocket newUdpSocket(String host, int port) throws SocketException {
        if (port <= 0 || port > 65535) {
            throw new SocketException("Invalid media server port " + port);
        }
        return new DatagramSocket();
    }
}
