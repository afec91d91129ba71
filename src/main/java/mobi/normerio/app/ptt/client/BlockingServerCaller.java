/*
 * Turns the asynchronous session request into a blocking call. Either call overload sends its
 * request through the ControlRxTx singleton, passing this object along, then polls every 250 ms
 * until onResponse has stored a response or the poll budget runs out. The volatile sessionResp_ is
 * the only state shared between the polling thread and the thread that delivers onResponse.
 */
package mobi.normerio.app.ptt.client;

import android.util.Log;

import java.util.List;

import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.wire.control.ChatroomSessionReqM;
import mobi.normerio.lib.wire.control.SessionReqM;
import mobi.raltetec.wire.control.TiklMessages.SessionRespS;

public class BlockingServerCaller {
	
	protected static final String TAG = BlockingServerCaller.class.getName();
	
	static final int POLL_INTERVAL_MS = 250;
	static final int TIMEOUT_MS = 10000;
	/**
	 * This gives 40 polls of 250 ms, so a caller waits about 10 seconds at most before getting
	 * whatever is present, possibly null.
	 */
	static final int MAX_POLL = TIMEOUT_MS / POLL_INTERVAL_MS;
    
    private volatile SessionRespS sessionResp_ = null;

    public SessionRespS call(ChatroomSessionReqM sessionReqM_) {
		ControlRxTx.getInstance().sendSessionReq(sessionReqM_, this);
		
		try {
			Log.d(TAG, "awaiting SessionResp");
							
			boolean timedOut = true;
			for (int i=0; i<MAX_POLL; i++) {
				if (null != sessionResp_) {
					timedOut = false;
					break;
				} else if (i==8 || i==24) {
					Log.d(TAG, "still connecting... ");
				}

				Thread.sleep(POLL_INTERVAL_MS);
			}

			// The field is read once after the loop, so a response that lands just after the last
			// check is still returned even when timedOut stays true.
			SessionRespS resp = sessionResp_;
			if (!timedOut) {
				Log.d(TAG, "SessionReq succeeded");
			}
			
			return resp;
		} catch (InterruptedException e) {
			Log.e(TAG, "SessionResp waiting interrupted");
		}
		return null;
	}
    
	public SessionRespS call(SessionReqM sessionReqM_) {
		ControlRxTx.getInstance().sendSessionReq(sessionReqM_, this);
		
		try {
			Log.d(TAG, "awaiting SessionResp");
							
			boolean timedOut = true;
			for (int i=0; i<MAX_POLL; i++) {
				if (null != sessionResp_) {
					timedOut = false;
					break;
				} else if (i==8 || i==24) {
					Log.d(TAG, "still connecting... ");
				}

				Thread.sleep(POLL_INTERVAL_MS);
			}

			SessionRespS resp = sessionResp_;
			if (!timedOut) {
				Log.d(TAG, "SessionReq succeeded");
			}
			
			return resp;
		} catch (InterruptedException e) {
			Log.e(TAG, "SessionResp waiting interrupted");
		}
		return null;
	}
	
	/**
	 * This method only logs and stores. Storing into the volatile field is what ends the polling
	 * loop in call.
	 */
	public void onResponse(SessionRespS sessionRespS) {
		Log.d(TAG, "got resp with session ID: " + sessionRespS.getSessionId());
		Log.d(TAG, "got resp with session proceed: " + sessionRespS.getProceed());
		List<String> unknownPeersList = sessionRespS.getUnknownPeersList();
		for (String unknownPeer : unknownPeersList) {
			Log.d(TAG, "got resp with unknown peer: " + unknownPeer);
		}
		this.sessionResp_ = sessionRespS;
	}


}
