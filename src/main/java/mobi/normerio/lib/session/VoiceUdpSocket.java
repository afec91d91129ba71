/*
 * Holds the single UDP socket for voice media and routes outgoing packets either to the media
 * server or to a peer. Callers set the server with setServerDest before establishSocket, which
 * builds a new socket from that host and port; setPeerDest may be called at any time before
 * sendToPeer. All methods synchronize on the one enum instance, so closing, replacing and sending
 * through them do not overlap.
 */
package mobi.normerio.lib.session;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import mobi.normerio.lib.net.SocketFactory;

public enum VoiceUdpSocket {
	INSTANCE;

	private static final String TAG = "VoiceUdpSocket";

	private DatagramSocket currentVoiceUdpSocket_ = null;
	private InetAddress mediaServerInet_ = null;
	private InetAddress peerInetAddr_ = null;
	private String peerHost_ = null;
	private int peerPort_;
	private String mediaServerHost_ = null;
	private int mediaServerPort_;

	public synchronized void close() {
		if (currentVoiceUdpSocket_ != null) {
			try {
				currentVoiceUdpSocket_.close();
				currentVoiceUdpSocket_ = null;
			} catch (Exception e) {
				Log.v(TAG, "Exception while closing udp socket " + e.getMessage());
			}
		}
	}

	public synchronized void establishSocket() throws SocketException, UnknownHostException {
		Log.v(TAG, "Establishing new UDP Socket To Server....");
		// Closes any earlier socket first so that only one is open at a time.
		close();
		this.currentVoiceUdpSocket_ = SocketFactory.newUdpSocket(
				mediaServerHost_, mediaServerPort_);
		currentVoiceUdpSocket_.setReceiveBufferSize(100000);
		currentVoiceUdpSocket_.setSendBufferSize(100000);

		Log.e(TAG, "set UDP socket timeout to 100 ms");
		// A blocking receive on this socket gives up after 100 ms with a SocketTimeoutException
		// instead of waiting indefinitely.
		currentVoiceUdpSocket_.setSoTimeout(100);
	}

	public synchronized DatagramSocket getCurrentVoiceUdpSocket() {
		return currentVoiceUdpSocket_;
	}

	public synchronized void send(DatagramPacket packet) throws IOException {
		if (currentVoiceUdpSocket_ == null) {
			Log.e(TAG, "Null currentVoiceUdpSocket_!!");
			// Packets sent while no socket exists, before establishSocket or after close, are
			// dropped without an exception.
			return;
		}
		// Overwrites whatever destination the caller put on the packet with the resolved server
		// address and port.
		packet.setAddress(mediaServerInet_);
		packet.setPort(mediaServerPort_);
		currentVoiceUdpSocket_.send(packet);
	}

	public synchronized void sendToPeer(DatagramPacket packet) throws IOException {
		if (currentVoiceUdpSocket_ == null) {
			Log.e(TAG, "Null currentVoiceUdpSocket_!!");
			return;
		}
		// Until setPeerDest has accepted a host, peer packets are dropped without an error.
		if (peerHost_ == null) {
			return;
		}
		packet.setAddress(peerInetAddr_);
		packet.setPort(peerPort_);
		currentVoiceUdpSocket_.send(packet);
	}

	public synchronized void setPeerDest(String host, int port) throws UnknownHostException {
		if (host == null) {
			return;
		}
		// Don't set destination unless we have something new
		if (host.equals(this.peerHost_) && port == this.peerPort_) {
			return;
		}
		this.peerHost_ = host;
		this.peerPort_ = port;
		// The host name is resolved once here, so later sends reuse the stored address.
		this.peerInetAddr_ = InetAddress.getByName(peerHost_);
	}

	public synchronized void setServerDest(String host, int port) throws UnknownHostException {
		this.mediaServerHost_ = host;
		this.mediaServerPort_ = port;
		this.mediaServerInet_ = InetAddress.getByName(this.mediaServerHost_);
	}
}
