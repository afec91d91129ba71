/*
 * Opens a UDP socket, asks a fixed STUN host through StunClient for the public address that socket
 * is mapped to, and keeps that address in myAddress for getExternalAddress. The socket is returned
 * still open, so later traffic can leave from the same local port the mapping was learned for.
 * getExternalAddress returns null until getStunUdpSocket has succeeded at least once.
 */
package mobi.normerio.lib.session;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import mobi.normerio.lib.net.StunClient;
import mobi.normerio.lib.phone.PlatformUtils;

/*
 * Discovers the external address of a UDP socket through a STUN server.
 */
public class P2PUtil {
    private static final String TAG = "SessionTask";

    private final String stunServer = "stun.l.google.com";
    private final int stunPort = 19302;

    private static String[] StunServers = { "stun.l.google.com", "stun1.l.google.com", "stun2.l.google.com", "stun3.l.google.com", "stun4.l.google.com" };
    
    private InetSocketAddress myAddress;
    
    
    /**
     * Picks one entry of the five-host list using the index that PlatformUtils returns for the
     * range 0 to 4.
     */
    public static String getRandomStunServer() {
    	int randomNumber = PlatformUtils.getRandomNumber(0, 4);
    	return StunServers[randomNumber];
    }
    
    public P2PUtil() {
    	
    }
    
    public InetSocketAddress getExternalAddress() {
    	return myAddress;
    }
    
    /**
     * On an IOException the partly set-up socket is closed and null is returned, and myAddress
     * keeps whatever value it had before.
     */
    public DatagramSocket getStunUdpSocket() {
    	DatagramSocket stunSocket = null;
    	try {
	    	stunSocket = new DatagramSocket();
	    	InetSocketAddress remote = new InetSocketAddress(stunServer,stunPort);
	    	StunClient st = new StunClient(remote, stunSocket);
	        myAddress = st.getMappedAddress();
	        Log.v(TAG, "My MappedAddress = " + myAddress);
	        Log.v(TAG, "My DatagramInfo:Remote:"+ stunSocket.getPort() + "Local:"+stunSocket.getLocalPort());
	        
	        return stunSocket;
    	} catch (IOException e) {
			e.printStackTrace();
			if (stunSocket != null) {
				stunSocket.close();
			}
    	}
    	return null;
    }
}
