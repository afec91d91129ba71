/*
 * Sends a 20-byte STUN binding request on the caller's UDP socket and returns the public IPv4
 * address and port that the server saw. getMappedAddress tries up to three times, each with a
 * one-second receive timeout, and restores the socket's previous timeout afterwards. It accepts
 * only a binding response that carries the same random transaction ID, then parse walks that
 * response's attributes.
 */
package mobi.normerio.lib.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * STUN binding request (RFC 5389) on a given UDP socket: tells the public address and port that
 * the socket's packets come from.
 */
public class StunClient {
    private static final int MAGIC_COOKIE = 0x2112A442;
    private static final int BINDING_REQUEST = 0x0001;
    private static final int BINDING_RESPONSE = 0x0101;
    private static final int MAPPED_ADDRESS = 0x0001;
    private static final int XOR_MAPPED_ADDRESS = 0x0020;
    private static final int TRIES = 3;
    private static final int TIMEOUT_MS = 1000;

    private final InetSocketAddress server;
    private final DatagramSocket socket;

    public StunClient(InetSocketAddress server, DatagramSocket socket) {
        this.server = server;
        this.socket = socket;
    }

    public InetSocketAddress getMappedAddress() throws IOException {
        byte[] req = new byte[20];
        // Bytes 0-1 hold the message type and bytes 2-3 hold the attribute length, which stays 0
        // because the request carries no attributes.
        req[1] = BINDING_REQUEST;
        putInt(req, 4, MAGIC_COOKIE);
        byte[] tid = new byte[12];
        // The random 12-byte transaction ID lets a reply be matched to this request rather than to
        // other packets arriving on the same socket.
        new SecureRandom().nextBytes(tid);
        System.arraycopy(tid, 0, req, 8, 12);
        byte[] buf = new byte[512];
        int oldTimeout = socket.getSoTimeout();
        socket.setSoTimeout(TIMEOUT_MS);
        try {
            for (int i = 0; i < TRIES; i++) {
                socket.send(new DatagramPacket(req, req.length, server));
                DatagramPacket resp = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(resp);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if (resp.getLength() >= 20 && getShort(buf, 0) == BINDING_RESPONSE
                        && Arrays.equals(Arrays.copyOfRange(buf, 8, 20), tid)) {
                    // The end is capped at the received length, so a declared attribute length
                    // larger than the packet cannot make parse read past it.
                    return parse(buf, Math.min(resp.getLength(), 20 + getShort(buf, 2)));
                }
            }
        } finally {
            socket.setSoTimeout(oldTimeout);
        }
        throw new IOException("No STUN answer from " + server);
    }

    private static InetSocketAddress parse(byte[] b, int end) throws IOException {
        InetSocketAddress mapped = null;
        for (int p = 20; p + 4 <= end; ) {
            int type = getShort(b, p), len = getShort(b, p + 2);
            if (p + 4 + len > end) {
                break;
            }
            // The byte at p+5 is the address family, where 1 means IPv4, so attributes of any
            // other family are skipped.
            if ((type == XOR_MAPPED_ADDRESS || type == MAPPED_ADDRESS) && len >= 8 && b[p + 5] == 1) {
                int port = getShort(b, p + 6);
                byte[] ip = Arrays.copyOfRange(b, p + 8, p + 12);
                if (type == XOR_MAPPED_ADDRESS) {
                    // XOR-MAPPED-ADDRESS masks the port with the cookie's top 16 bits and the four
                    // IPv4 bytes with the cookie's four bytes, most significant first.
                    port ^= MAGIC_COOKIE >>> 16;
                    for (int i = 0; i < 4; i++) {
                        ip[i] ^= (byte) (MAGIC_COOKIE >>> (24 - 8 * i));
                    }
                }
                mapped = new InetSocketAddress(InetAddress.getByAddress(ip), port);
                // An XOR-MAPPED-ADDRESS is returned at once. A plain MAPPED-ADDRESS is only kept
                // as a fallback in case no XOR form follows.
                if (type == XOR_MAPPED_ADDRESS) {
                    return mapped;
                }
            }
            // Attribute values are padded to a multiple of 4, so a length of 5 advances p by 4 + 8
            // = 12.
            p += 4 + ((len + 3) & ~3);
        }
        if (mapped == null) {
            throw new IOException("STUN answer without a mapped IPv4 address");
        }
        return mapped;
    }

    private static int getShort(byte[] b, int p) {
        return ((b[p] & 0xff) << 8) | (b[p + 1] & 0xff);
    }

    private static void putInt(byte[] b, int p, int v) {
        for (int i = 0; i < 4; i++) {
            b[p + i] = (byte) (v >>> (24 - 8 * i));
        }
    }
}
