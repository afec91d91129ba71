/*
 * Checks ProtoBufTransport's control-connection framing over a real loopback socket pair. Before
 * each test a listener on an ephemeral port accepts one client connection. The client transport
 * gets the codebook decorator through init before any traffic. Tests compare the bytes on the wire
 * with the codebook's substitution table and build a second transport on the server socket to talk
 * back. They feed partial, malformed and truncated frames to check which receive calls return null
 * and which throw. reconnect swaps in a fresh pair so that @After always closes the current
 * sockets.
 */
package mobi.normerio.lib.net.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.zenviro.arcvoice.client.AndroidLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import mobi.normerio.lib.wire.control.KeepAliveM;
import mobi.raltetec.wire.control.AuthHmac;
import mobi.raltetec.wire.control.TiklMessages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The control connection's framing as ControlRxTx sets it up: varint-delimited TiklMessages, every
 * byte substituted through Codebook8576 on the way out and back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtoBufTransportTest {
    /**
     * One shared decorator over the codebook instance, used by both sides so that substitution on
     * write is undone on read.
     */
    private static final ControlPlaneDataDecorator CODEBOOK = new ControlPlaneDataDecorator(Codebook8576.INSTANCE);
    private ServerSocket listener;
    private Socket server;
    private ProtoBufTransport client;

    @Before
    public void connect() throws IOException {
        // Port 0 picks a free port; a backlog of 1 is enough because at most one connection waits
        // at a time.
        listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
        server = listener.accept();
        client = new ProtoBufTransport(socket, new AndroidLogger("test"), 300);
        // Every transport here gets init with the codebook before its first message.
        client.init(CODEBOOK);
    }

    @After
    public void close() throws IOException {
        client.shutDown();
        server.close();
        listener.close();
    }

    private static TiklMessages.TiklMessage registration() {
        // The authData bytes include 0 and -1 (0xff), so the table's boundary entries are crossed.
        TiklMessages.RegisterReqM.Builder reg = TiklMessages.RegisterReqM.newBuilder()
                .setMyNumber(TiklMessages.GlobalizedNumber.newBuilder().setCountryCode("xy").setPhoneNumber("app1/alice"))
                .setAuthToken("key").setDeviceId("myAndroidId:1:Version:2.0").setClientVersionCode(4)
                .setSignedAuth(AuthHmac.SignedAuth.newBuilder().setSignature("sig").setAuthData(ByteString.copyFrom(new byte[] {0, -1, 7})));
        return TiklMessages.TiklMessage.newBuilder().setTimeStamp(1234L).setRandomPadding("").setRegisterReqM(reg).build();
    }

    private static byte[] delimited(TiklMessages.TiklMessage m) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        m.writeDelimitedTo(out);
        return out.toByteArray();
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        // Reads until n bytes arrive, since one read may return fewer; a return of -1 means the
        // peer closed and fails the test.
        for (int off = 0; off < n; ) {
            int r = in.read(b, off, n - off);
            assertTrue("stream ended", r > 0);
            off += r;
        }
        return b;
    }

    @Test
    public void aMessageWrittenWithTheCodebookReadsBackEqual() throws Exception {
        TiklMessages.TiklMessage sent = registration();
        client.writeProtoBufMsg(sent);
        byte[] plain = delimited(sent);
        byte[] onWire = readFully(server.getInputStream(), plain.length);
        int[] toWire = Codebook8576.INSTANCE.getToWireCodebook();
        for (int i = 0; i < plain.length; i++) {
            // & 0xff turns a signed byte such as -1 into table index 255; each wire byte must
            // equal the table entry for its plain byte.
            assertEquals("byte " + i, toWire[plain[i] & 0xff], onWire[i] & 0xff);
        }

        // the server speaks the same framing back
        ProtoBufTransport serverSide = new ProtoBufTransport(server, new AndroidLogger("server"), 300);
        serverSide.init(CODEBOOK);
        serverSide.writeProtoBufMsg(sent);
        assertEquals(sent, client.receiveProtoBufMesg());

        // a Java wire object goes through MsgConverter on the way
        client.writeMesg(new KeepAliveM());
        assertTrue(serverSide.receiveProtoBufMesg().hasKeepAliveReqM());
    }

    @Test
    public void aFrameInterruptedByAReadTimeoutIsCompletedByTheNextRead() throws Exception {
        TiklMessages.TiklMessage sent = registration();
        // Encodes by hand exactly what a transport would send, so the frame can be split at will.
        byte[] wire = CODEBOOK.decorateByteArray(delimited(sent));
        OutputStream out = server.getOutputStream();
        out.write(wire, 0, 5);
        out.flush();
        // ControlRxTx sends a keep-alive on null and reads again
        assertNull(client.receiveProtoBufMesg());
        out.write(wire, 5, wire.length - 5);
        out.flush();
        // The five bytes already read must be kept; the second call completes the same frame and
        // parses it.
        assertEquals(sent, client.receiveProtoBufMesg());
    }

    @Test
    public void aMalformedFrameIsRefused() throws Exception {
        OutputStream out = server.getOutputStream();
        // length 5, then bytes that are no protobuf (wire type 7)
        out.write(CODEBOOK.decorateByteArray(new byte[] {5, -1, -1, -1, -1, -1}));
        out.flush();
        try {
            // Garbage inside a correctly sized frame surfaces as the protobuf parse exception.
            client.receiveProtoBufMesg();
            fail("garbage body accepted");
        } catch (InvalidProtocolBufferException expected) {
        }

        // a frame cut off by the peer closing
        ProtoBufTransport next = reconnect();
        // The first ten bytes of a registration frame, whose length prefix declares a longer body;
        // closing the server then ends the stream mid-frame.
        server.getOutputStream().write(CODEBOOK.decorateByteArray(Arrays.copyOf(delimited(registration()), 10)));
        server.close();
        try {
            next.receiveProtoBufMesg();
            fail("truncated frame accepted");
        } catch (IOException expected) {
            // End of stream inside a frame is reported as an IOException whose message contains
            // "Broken Connection".
            assertTrue(expected.getMessage(), expected.getMessage().contains("Broken Connection"));
        }
    }

    private ProtoBufTransport reconnect() throws IOException {
        // The old pair is closed first; the new one reuses the same listener and replaces the
        // fields, so @After closes the current sockets.
        client.shutDown();
        server.close();
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
        server = listener.accept();
        client = new ProtoBufTransport(socket, new AndroidLogger("test"), 300);
        client.init(CODEBOOK);
        return client;
    }
}
