/*
 * Drives SessionTask.handleFrame with session-control frames that DataPlaneDataDecorator builds
 * the way the media server does. The Robolectric runner lets the Android classes involved run on
 * the JVM. The first test shows that a dialing call stays dialing while the server lists only one
 * member, and stops dialing once a second member is listed. The second test shows that truncated,
 * too-short, other-session and undecodable frames each return false and leave the call dialing.
 */
package mobi.normerio.lib.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.util.Arrays;

import mobi.normerio.lib.net.transport.DataPlaneDataDecorator;
import mobi.raltetec.wire.control.DataPlaneMessages;
import mobi.raltetec.wire.control.TiklMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frames from the media server as a call's SessionTask takes them. */
@RunWith(RobolectricTestRunner.class)
public class SessionTaskTest {
    /**
     * Builds a member in the SDK-id form, country "xy" and number "app1/<user>", with the given
     * speaking flag.
     */
    private static TiklMessages.SessionMemberState member(String user, boolean speaking) {
        return TiklMessages.SessionMemberState.newBuilder().setSpeaking(speaking).setMemberId(
                TiklMessages.GlobalizedNumber.newBuilder().setCountryCode("xy").setPhoneNumber("app1/" + user)).build();
    }

    /** Session-control frame as the server builds it: codebook-substituted protobuf in a type-0 frame. */
    private static DatagramPacket members(int sessionId, TiklMessages.SessionMemberState... members) {
        // The same session id goes both to the frame builder and into the SessionControl message,
        // so one argument changes both.
        return DataPlaneDataDecorator.buildSessionControlPacket(sessionId,
                DataPlaneMessages.SessionControl.newBuilder().setSessionId(sessionId).addAllMembers(Arrays.asList(members)).build());
    }

    @Test
    public void aDialingCallIsAnsweredWhenTheServerListsAnotherMember() {
        // Session id 7 is the one every frame below must carry; the frame for session 8 is
        // refused.
        SessionTask task = new SessionTask(7, "127.0.0.1", 9, false, true);
        assertTrue(task.isDialing());
        DatagramPacket alone = members(7, member("alice", false));
        // A frame that lists only alice is accepted but does not answer the call.
        assertTrue(task.handleFrame(alone.getData(), alone.getLength()));
        assertTrue(task.isDialing());
        DatagramPacket two = members(7, member("alice", false), member("bob", true));
        assertTrue(task.handleFrame(two.getData(), two.getLength()));
        assertFalse(task.isDialing());
    }

    @Test
    public void aMalformedFrameIsRefused() {
        SessionTask task = new SessionTask(7, "127.0.0.1", 9, false, true);
        DatagramPacket p = members(7, member("alice", false), member("bob", true));
        // cut short: the header promises more payload than came
        assertFalse(task.handleFrame(p.getData(), p.getLength() - 1));
        // shorter than a header
        assertFalse(task.handleFrame(p.getData(), 6));
        // another session's frame
        DatagramPacket other = members(8, member("alice", false), member("bob", true));
        assertFalse(task.handleFrame(other.getData(), other.getLength()));
        // a payload that is no session-control message
        byte[] garbage = Arrays.copyOf(p.getData(), p.getLength());
        // Bytes from index 10 on become 0xff while the length stays the same, so, as the comment
        // above says, the payload rather than the length is what makes this frame fail.
        Arrays.fill(garbage, 10, garbage.length, (byte) 0xff);
        assertFalse(task.handleFrame(garbage, garbage.length));
        // None of the refused frames changed the call's state.
        assertTrue(task.isDialing());
    }
}
