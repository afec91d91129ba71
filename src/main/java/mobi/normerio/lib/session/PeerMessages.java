/*
 * Builds UDP packets that carry peer-to-peer control messages: a protobuf P2PControl is
 * serialized, wrapped in a P2PControlFrame, and the frame's raw bytes become a DatagramPacket with
 * no destination, so the caller must address it before sending.
 */
package mobi.normerio.lib.session;

import com.google.protobuf.GeneratedMessage;

import java.net.DatagramPacket;

import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.normerio.lib.wire.data.P2PControlFrame;
import mobi.raltetec.wire.control.TiklMessages;

public class PeerMessages {
	public static final String TAG = "PeerMessages";
	public static final int LINK_CHECK = 1;
	
	private static DatagramPacket buildP2PControlPacket(GeneratedMessage message) {
		byte[] payload = message.toByteArray();

        MediaFrame mediaFrame = new P2PControlFrame(1, payload);

        byte[] rawBytes = mediaFrame.asRawBytes();
        DatagramPacket result = new DatagramPacket(rawBytes, 0, mediaFrame.getTotalSize());
        return result;
	}
	
	/**
	 * The P2P value is 1 when connected and 0 otherwise.
	 */
	public static DatagramPacket buildPeerLinkCheckMessage(boolean isP2PConnected) {
		TiklMessages.P2PControl.Builder linkCheck = TiklMessages.P2PControl.newBuilder();
		linkCheck.setType(LINK_CHECK);
		if(isP2PConnected) {
			linkCheck.setP2Pvalue(1);
		}
		else {
			linkCheck.setP2Pvalue(0);
		}
		
		return buildP2PControlPacket(linkCheck.build());
	}
}
