package mobi.normerio.lib.net;

import com.zenviro.arcvoice.client.VoiceManager;

import java.io.IOException;

import mobi.normerio.lib.net.transport.DataPlaneDataDecorator;
import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.session.VoiceUdpSocket;
import mobi.raltetec.wire.control.DataPlaneMessages;
import mobi.raltetec.wire.control.TiklMessages;

/**
 * Session-control packets from this client to the media server. Heartbeats keep the UDP path
 * through NATs open and tell the server whether this member speaks; a hangup leaves the session.
 */
public class FirewallPuncher {

    public void sendHeartbeatToServer(int sessionId, boolean speaking) throws IOException {
        TiklMessages.SessionMemberState.Builder me = TiklMessages.SessionMemberState.newBuilder().setSpeaking(speaking);
        if (VoiceManager.INSTANCE.getMyNonSubIdGnum() != null) {
            me.setMemberId(MsgConverter.j2pbGlobalizedNumber(VoiceManager.INSTANCE.getMyNonSubIdGnum()));
        }
        send(sessionId, DataPlaneMessages.SessionControl.newBuilder().setHeartbeat(me));
    }

    public void sendHangupToServer(int sessionId) throws IOException {
        send(sessionId, DataPlaneMessages.SessionControl.newBuilder().setHangup(true));
    }

    private void send(int sessionId, DataPlaneMessages.SessionControl.Builder msg) throws IOException {
        msg.setSessionId(sessionId);
        VoiceUdpSocket.INSTANCE.send(DataPlaneDataDecorator.buildSessionControlPacket(sessionId, msg.build()));
    }
}
