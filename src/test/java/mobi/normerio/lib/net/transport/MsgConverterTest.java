/*
 * Round-trips Java wire objects through MsgConverter. Each is turned into a protobuf TiklMessage,
 * written with a varint length prefix, parsed back and converted to Java. This is the path
 * ProtoBufTransport takes. The tests check that set fields survive and that unset optional fields
 * are left off the wire and come back as fixed defaults. They also check that optional Booleans
 * keep null apart from false, that list order holds, and that inputs with no known payload type
 * raise ParsingError in both directions.
 */
package mobi.normerio.lib.net.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.wire.control.ChatControl;
import mobi.normerio.lib.wire.control.ChatControlAckS;
import mobi.normerio.lib.wire.control.ChatKeyPair;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.DeliveryControl;
import mobi.normerio.lib.wire.control.SessionReqM;
import mobi.normerio.lib.wire.control.StorageRespS;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.raltetec.wire.control.TiklMessages;

import org.junit.Test;

/**
 * Java wire objects through MsgConverter and the delimited protobuf envelope, as ProtoBufTransport
 * sends and receives them.
 */
public class MsgConverterTest {
    /**
     * Two numbers sharing a country code; the tests compare them with assertEquals, so equality
     * follows GlobalizedNumber.equals.
     */
    private static final GlobalizedNumber ME = new GlobalizedNumber("xy", "app/alice");
    private static final GlobalizedNumber BOB = new GlobalizedNumber("xy", "app/bob");

    /** Encodes like ProtoBufTransport.writeMesg and decodes like receiveMesg. */
    private static TiklMessage overTheWire(TiklMessage m) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The varint length prefix written here is what lets parseDelimitedFrom below stop at the
        // end of one message.
        MsgConverter.j2pb(m).writeDelimitedTo(out);
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        return MsgConverter.pb2j(TiklMessages.TiklMessage.parseDelimitedFrom(in));
    }

    @Test
    public void chatMessageCarriesItsFieldsBothWays() throws Exception {
        ChatMessage m = new ChatMessage();
        m.msgId = 42;
        m.from = ME;
        m.to = new GlobalizedNumber[] {BOB, ME};
        m.message = "hello";
        m.mediaType = 11;
        m.url = "http://127.0.0.1/get/1";
        m.length = 3;
        m.attachmentExt = "dat";
        m.location = new ChatMessage.Location(1.5, -2.25);
        m.isWallPost = true;
        m.senderDisplayName = "Alice";
        // Both delivery flags on, push text set, and no sound file name, which must stay null
        // after the trip.
        m.deliveryControl = new DeliveryControl(true, true, "new voice", null);
        m.timeStamp = 1234567L;

        ChatMessage r = (ChatMessage) overTheWire(m);
        assertEquals(42, r.msgId);
        assertEquals(ME, r.from);
        assertArrayEquals(new GlobalizedNumber[] {BOB, ME}, r.to);
        assertEquals("hello", r.message);
        assertEquals(11, r.mediaType);
        assertEquals("http://127.0.0.1/get/1", r.url);
        assertEquals(3, r.length);
        assertEquals("dat", r.attachmentExt);
        assertEquals(1.5, r.location.latitude, 0);
        assertEquals(-2.25, r.location.longitude, 0);
        assertTrue(r.isWallPost);
        // resend was never set, and it decodes as false.
        assertFalse(r.resend);
        assertEquals("Alice", r.senderDisplayName);
        assertTrue(r.deliveryControl.shouldStoreAsync && r.deliveryControl.shouldSendPushNotif);
        assertEquals("new voice", r.deliveryControl.pushDisplayText);
        assertNull(r.deliveryControl.pushSoundFileName);
        assertEquals(1234567L, r.timeStamp);
        // deviceType is never set on the sender, yet the decoder fills in "Deprecated".
        assertEquals("Deprecated", r.deviceType);
    }

    @Test
    public void unsetChatFieldsStayOffTheWireAndDecodeToTheirDefaults() throws Exception {
        ChatMessage m = new ChatMessage();
        m.from = ME;
        m.to = new GlobalizedNumber[0];
        m.message = "";
        // Inspects the protobuf directly, because has* reveals whether a field was written at all.
        TiklMessages.ChatMessage pb = MsgConverter.j2pb(m).getChatMessage();
        assertFalse(pb.hasMediaType() || pb.hasLength() || pb.hasAttachedMsgId() || pb.hasUrl()
                || pb.hasLocation() || pb.hasDeliveryControl());

        ChatMessage r = (ChatMessage) overTheWire(m);
        // Absent numeric fields decode to -1 rather than 0, so 0 stays a real value.
        assertEquals(-1, r.mediaType);
        assertEquals(-1, r.attachedMsgId);
        assertNull(r.url);
        assertNull(r.location);
        assertNull(r.deliveryControl);
        // An empty recipient array comes back empty, not null.
        assertEquals(0, r.to.length);
    }

    /** AsyncMessageManager reads null as "not asked"; an explicit false must come back as false. */
    @Test
    public void chatControlFlagsKeepAllThreeStates() throws Exception {
        ChatControl c = new ChatControl(new ChatKeyPair("room-7", true));
        c.isDeviceMuted = Boolean.TRUE;
        c.isGenericMuted = Boolean.FALSE;
        // The ack wraps the control with message id 9 and success true; all four mute and block
        // flags go through one trip.
        ChatControlAckS r = (ChatControlAckS) overTheWire(new ChatControlAckS(9, c, true));
        assertEquals(9, r.msgId);
        assertTrue(r.isSuccess);
        assertEquals("room-7", r.chatControl.chatKeyPair.chatKey);
        assertTrue(r.chatControl.chatKeyPair.isChatroom);
        assertEquals(Boolean.TRUE, r.chatControl.isDeviceMuted);
        assertEquals(Boolean.FALSE, r.chatControl.isGenericMuted);
        assertNull(r.chatControl.isDeviceBlocked);
        assertNull(r.chatControl.isGenericBlocked);
    }

    @Test
    public void storageResponseKeepsUrlPairsInOrder() throws Exception {
        // Two URL pairs, each with get, put and browser-get URLs; the pairs are read back by
        // index, so order must hold.
        StorageRespS s = new StorageRespS(Arrays.asList(new StorageRespS.UrlPair("g1", "p1", "b1"),
                new StorageRespS.UrlPair("g2", "p2", "b2")), true);
        StorageRespS r = (StorageRespS) overTheWire(s);
        assertTrue(r.useS3Rrs);
        assertEquals(2, r.urlPairList.size());
        assertEquals("p1", r.urlPairList.get(0).putUrl);
        assertEquals("g2", r.urlPairList.get(1).getUrl);
        assertEquals("b2", r.urlPairList.get(1).browserGetUrl);
    }

    @Test
    public void sessionRequestDecodesToTheFormItsDestinationsHave() throws Exception {
        SessionReqM byNumber = (SessionReqM) overTheWire(new SessionReqM(ME, new GlobalizedNumber[] {BOB}));
        // Destinations given as numbers come back as numbers, with Group left null.
        assertArrayEquals(new GlobalizedNumber[] {BOB}, byNumber.globalizedDestinations);
        assertNull(byNumber.Group);

        // Destinations given as plain ids decode into Group in the same order, with the number
        // array null and the source kept.
        SessionReqM byId = (SessionReqM) overTheWire(new SessionReqM(ME, new String[] {"bob", "carol"}));
        assertNull(byId.globalizedDestinations);
        assertArrayEquals(new String[] {"bob", "carol"}, byId.Group);
        assertEquals(ME, byId.Source);
    }

    @Test
    public void messagesWithoutAKnownPayloadAreRefused() {
        try {
            // Version and timestamp alone are not a payload, so decoding throws ParsingError.
            MsgConverter.pb2j(TiklMessages.TiklMessage.newBuilder().setVersion(0).setTimeStamp(1).build());
            fail("an envelope without payload decoded");
        } catch (MsgConverter.ParsingError expected) {
        }
        try {
            // An anonymous subclass matches no known message type and cannot be encoded.
            MsgConverter.j2pb(new TiklMessage() { });
            fail("an unknown Java message encoded");
        } catch (MsgConverter.ParsingError expected) {
        }
    }
}
