/*
 * Asks the control server, through a blocking call, to set up a voice session for a chatroom or
 * with one other user, and turns the reply into a SessionState. Only a reply that says proceed
 * stores the session id, UDP server host and destination port in the fields that the getters read.
 * On no reply or a refusal those fields keep whatever an earlier request left in them. Both
 * request methods share this result handling and block the calling thread until the server call
 * returns.
 */
package mobi.normerio.lib.session;

import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;

import mobi.normerio.app.ptt.client.BlockingServerCaller;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.wire.control.ChatroomSessionReqM;
import mobi.normerio.lib.wire.control.DeliveryControl;
import mobi.normerio.lib.wire.control.SessionReqM;
import mobi.raltetec.wire.control.TiklMessages;

public class ServerSessionRequester {
    private static final String TAG = "ServerSessionRequester";
    
    private String serverIp_;
    private int serverPort_;
    private int sid_;
    
    public String getServerIp() {
        return serverIp_;
    }

    public int getServerPort() {
        return serverPort_;
    }

    public int getSessionId() {
        return sid_;
    }
    
    /**
     * natAddress and localAddress are sent only when tryP2P is true, as a DeliveryControl attached
     * to the request; otherwise they are ignored.
     */
    public SessionState requestServerSession(String chatroom, boolean tryP2P, String natAddress, String localAddress) {
        BlockingServerCaller caller = new BlockingServerCaller();
        Log.d(TAG, "constructed caller " + caller);
        
        GlobalizedNumber userNumber = VoiceManager.INSTANCE.getMyNonSubIdGnum();
        
        ChatroomSessionReqM chatroomSessionReqM = 
                new ChatroomSessionReqM(userNumber, chatroom);
        if (tryP2P) {
            DeliveryControl natBlock = 
                    new DeliveryControl(false, true, natAddress, localAddress);
            chatroomSessionReqM.deliveryControl = natBlock;
        }
        
        TiklMessages.SessionRespS sessionRespS = caller.call(chatroomSessionReqM);

        SessionState resultCode;
        // A null reply maps to NO_RESPONSE and a reply without proceed maps to REJECTED; only a
        // proceed reply updates the stored session fields and yields SET_UP.
        if (sessionRespS == null) {
            resultCode = SessionState.NO_RESPONSE;
            Log.e(TAG, "null ChatroomSessionRespS, server timed out?");
        } else if (!sessionRespS.getProceed()) {
            resultCode = SessionState.REJECTED;
        } else {
            sid_ = sessionRespS.getSessionId();
            serverIp_ = sessionRespS.getUdpServer();
            serverPort_ = sessionRespS.getDestPort();
            resultCode = SessionState.SET_UP;
            Log.e(TAG, "Session " + sid_ + " at " + serverIp_ + ":" + serverPort_);

        }

        return resultCode;

    }
    
    /**
     * Follows the same flow as the chatroom request, but targets a single number, converted to a
     * GlobalizedNumber, and attaches no NAT details.
     */
    public SessionState requestServerSessionUser(String number) {
        BlockingServerCaller caller = new BlockingServerCaller();
        Log.d(TAG, "constructed caller " + caller);
        
        GlobalizedNumber user = VoiceManager.INSTANCE.getMyNonSubIdGnum();
        GlobalizedNumber dest = VoiceManager.INSTANCE.createGnum(number);
        
        SessionReqM sessionReqM = 
                new SessionReqM(user, new GlobalizedNumber[] {dest});
        
        TiklMessages.SessionRespS sessionRespS = caller.call(sessionReqM);

        SessionState resultCode;
        if (sessionRespS == null) {
            resultCode = SessionState.NO_RESPONSE;
            Log.e(TAG, "null ChatroomSessionRespS, server timed out?");
        } else if (!sessionRespS.getProceed()) {
            resultCode = SessionState.REJECTED;
        } else {
            sid_ = sessionRespS.getSessionId();
            serverIp_ = sessionRespS.getUdpServer();
            serverPort_ = sessionRespS.getDestPort();
            resultCode = SessionState.SET_UP;
            Log.e(TAG, "Session " + sid_ + " at " + serverIp_ + ":" + serverPort_);

        }

        return resultCode;

    }
}
