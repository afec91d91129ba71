/*
 * run sets up the UDP socket, the heartbeat and the full-duplex codec, starts the sender thread,
 * and then runs the receive loop on its own thread until running_ goes false. running_ is the
 * shared stop flag: stop() clears it, and both loops and the teardown in run read it. The receive
 * loop also owns the timers, and when one runs out it asks SessionManager, through endCall, to end
 * the call. dialing_ turns false once, in connected, when an audio frame or a session-control
 * frame with more than one member arrives.
 */
package mobi.normerio.lib.session;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.zenviro.arcvoice.client.VoiceManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import mobi.normerio.lib.audio.AudioUtils;
import mobi.normerio.lib.audio.BaseCodec;
import mobi.normerio.lib.net.transport.DataPlaneDataDecorator;
import mobi.normerio.lib.system.BackgroundRunner;
import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.normerio.lib.wire.data.MediaFrameFactory;
import mobi.raltetec.wire.control.DataPlaneMessages;

/**
 * One voice session over UDP with the media server. A sender thread records iLBC frames and sends
 * them (unless the mic is muted); this thread receives frames: audio is played (unless playback
 * is muted), session-control frames carry the members of the call. Heartbeats go out every second.
 * An outgoing call is dialing until someone else is heard or listed; it ends as unanswered after
 * 45 s, and any call ends as disconnected after 30 s without a packet from the server.
 */
public class SessionTask implements Runnable {
	private static final String TAG = "SessionTask";
	private static final int HEARTBEAT_INTERVAL_MS = 1000;
	private static final int DIAL_TIMEOUT_MS = 45000;
	private static final int SILENCE_TIMEOUT_MS = 30000;

	/**
	 * These are static, so they apply to whatever session is running, and they are read again on
	 * each frame.
	 */
	public static volatile boolean mutePlayback = false;
	public static volatile boolean muteMicAudio = false;

	private final int sessionId_;
	private final String host_;
	private final int port_;
	private final boolean isChatroom_;
	private volatile boolean running_ = true;
	private volatile boolean dialing_;
	// SessionManager turns the speaker on as the session starts.
	private volatile boolean speakerOn_ = true;
	/**
	 * This is null until run creates the codec; it is volatile so that setSpeakerMode, called on
	 * another thread, sees it.
	 */
	private volatile BaseCodec codec_;
	private HeartbeatService heartbeat_;

	public SessionTask(int sessionId, String host, int port, boolean incoming, boolean isChatroom) {
		sessionId_ = sessionId;
		host_ = host;
		port_ = port;
		isChatroom_ = isChatroom;
		// Only outgoing calls start out dialing, so only they face the 45 s dial timeout.
		dialing_ = !incoming;
	}

	public boolean isRunning() {
		return running_;
	}

	public boolean isDialing() {
		return dialing_;
	}

	public void setSpeakerMode(boolean on) {
		speakerOn_ = on;
		// The field is read once into a local, so the null check and the call see the same codec.
		BaseCodec codec = codec_;
		if (codec != null) {
			codec.setSpeakerOn(on);
		}
	}

	public void stop() {
		running_ = false;
	}

	@Override
	public void run() {
		Thread sender = null;
		try {
			VoiceUdpSocket.INSTANCE.setServerDest(host_, port_);
			VoiceUdpSocket.INSTANCE.establishSocket();
			DatagramSocket socket = VoiceUdpSocket.INSTANCE.getCurrentVoiceUdpSocket();
			heartbeat_ = new HeartbeatService(sessionId_);
			heartbeat_.start();
			codec_ = AudioUtils.getCodecForPlatform();
			codec_.startFullDuplex();
			codec_.setSpeakerOn(speakerOn_);
			sender = new Thread(new Runnable() {
				@Override
				public void run() {
					sendLoop();
				}
			}, "SessionTaskSender");
			sender.start();
			receiveLoop(socket);
		} catch (Throwable e) {
			Log.e(TAG, "Session " + sessionId_ + " failed", e);
			if (running_) {
				// SessionManager ends the call only while this task still runs, so wait for its stop.
				endCall(false);
				// This waits at most 100 × 50 ms = 5 s for stop() to clear running_.
				for (int i = 0; i < 100 && running_; i++) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException ie) {
						break;
					}
				}
			}
		} finally {
			// running_ is cleared first so the sender loop exits before it is joined; the join
			// waits at most 1 s.
			running_ = false;
			if (sender != null) {
				try {
					sender.join(1000);
				} catch (InterruptedException e) {
					Log.w(TAG, "Interrupted while stopping the sender");
				}
			}
			if (heartbeat_ != null) {
				heartbeat_.stop();
			}
			if (codec_ != null) {
				codec_.stopFullDuplex();
			}
			VoiceUdpSocket.INSTANCE.close();
			Log.d(TAG, "Session " + sessionId_ + " finished");
		}
	}

	private void sendLoop() {
		byte[] enc = new byte[MediaFrame.MAX_AUDIO_FRAME];
		MediaFrameFactory factory = new MediaFrameFactory(sessionId_);
		try {
			while (running_) {
				int n = codec_.getRecordedIlbcFrame(enc);
				// When no frame is ready yet, a 5 ms sleep keeps the loop from spinning.
				if (n <= 0) {
					Thread.sleep(5);
					continue;
				}
				// While the mic is muted, the frame is still taken from the codec and then
				// dropped.
				if (muteMicAudio) {
					continue;
				}
				MediaFrame frame = factory.constructMediaFrame(MediaFrame.FrameType.DATA_AUDIO_ILBC, enc, 0, (short) n);
				VoiceUdpSocket.INSTANCE.send(new DatagramPacket(frame.asRawBytes(), 0, frame.getTotalSize()));
				// After each sent frame, the heartbeat is told that this client is speaking.
				heartbeat_.setSpeaking();
			}
		} catch (Exception e) {
			if (running_) {
				Log.e(TAG, "Sending stopped", e);
			}
		}
	}

	private void receiveLoop(DatagramSocket socket) throws IOException {
		byte[] buf = new byte[MediaFrame.MAX_FRAME_SIZE];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		long start = System.currentTimeMillis();
		long lastHeard = start;
		long lastBeat = start;
		// This is set once a timeout has asked for the end, so endCall runs at most once per loop.
		boolean ending = false;
		while (running_) {
			long now = System.currentTimeMillis();
			if (now - lastBeat >= HEARTBEAT_INTERVAL_MS) {
				heartbeat_.sendHeartbeat();
				lastBeat = now;
			}
			// The end is asked of SessionManager, which stops this task; until then it keeps going.
			if (!ending && dialing_ && now - start > DIAL_TIMEOUT_MS) {
				ending = true;
				endCall(true);
			} else if (!ending && now - lastHeard > SILENCE_TIMEOUT_MS) {
				ending = true;
				endCall(false);
			}
			// receive shrinks the packet length to the last datagram's size; without this reset, a
			// later, larger datagram would be cut short.
			packet.setLength(buf.length);
			try {
				socket.receive(packet);
			} catch (SocketTimeoutException e) {
				// A receive timeout just starts another pass, so the heartbeat, the timers and
				// running_ are checked again.
				continue;
			}
			if (handleFrame(buf, packet.getLength())) {
				// Only accepted frames of this session count as heard, and now is the time taken
				// before the receive waited.
				lastHeard = now;
			}
		}
	}

	/** False for a frame of another session or a malformed one. */
	boolean handleFrame(byte[] buf, int length) {
		if (length < MediaFrame.HEADER_SIZE || MediaFrame.getSessionId(buf) != sessionId_) {
			return false;
		}
		int len = MediaFrame.getPayloadLength(buf);
		// The payload length from the header must fit in what was received after the header; a
		// negative or larger length rejects the frame.
		if (len < 0 || len > length - MediaFrame.HEADER_SIZE) {
			Log.w(TAG, "Malformed frame of " + length + " bytes");
			return false;
		}
		short seq = MediaFrame.getSeqNum(buf);
		// Any audio frame marks the call as answered, even when playback is muted.
		if (MediaFrame.isIlbcPacket(buf) || MediaFrame.isOpusPacket(buf)) {
			connected();
			if (!mutePlayback) {
				byte[] frame = Arrays.copyOfRange(buf, MediaFrame.HEADER_SIZE, MediaFrame.HEADER_SIZE + len);
				if (MediaFrame.isIlbcPacket(buf)) {
					codec_.playIlbcFrame(frame, seq);
				} else if (codec_.supportsOpus()) {
					codec_.playOpusFrame(frame, len, seq);
				}
			}
		} else if (MediaFrame.isSessionControl(buf)) {
			// Only session-control payloads are undecorated, byte by byte into a copy; audio
			// payloads are played as received.
			byte[] payload = new byte[len];
			for (int i = 0; i < len; i++) {
				payload[i] = DataPlaneDataDecorator.INSTANCE.undecorate(buf[MediaFrame.HEADER_SIZE + i]);
			}
			DataPlaneMessages.SessionControl control;
			try {
				control = DataPlaneMessages.SessionControl.parseFrom(payload);
			} catch (InvalidProtocolBufferException e) {
				Log.w(TAG, "Malformed session control", e);
				return false;
			}
			if (control.getMembersCount() > 1) {
				connected();
			}
			// This passes the member list, along with the disconnected entry, or null when the
			// frame has none.
			if (control.getMembersCount() > 0 || control.hasDisconnected()) {
				SessionManager.INSTANCE.onCallMembersUpdated(control.getMembersList(),
						control.hasDisconnected() ? control.getDisconnected() : null);
			}
		}
		return true;
	}

	private void connected() {
		// Only the first answer acts here, so notifyCallStarted runs once per session.
		if (dialing_) {
			dialing_ = false;
			Log.d(TAG, "Session " + sessionId_ + (isChatroom_ ? " (group)" : "") + " answered");
			VoiceManager.INSTANCE.notifyCallStarted();
		}
	}

	private void endCall(final boolean noAnswer) {
		// The call is handed to the background pool so the calling thread is not held while
		// SessionManager ends the call.
		BackgroundRunner.run(new Runnable() {
			@Override
			public void run() {
				if (noAnswer) {
					SessionManager.INSTANCE.nobodyHomeEndCall();
				} else {
					SessionManager.INSTANCE.callDisconnected();
				}
			}
		});
	}
}
