/*
 * Keeps one control connection to the server open and routes its traffic. receiveAndHandle loops
 * over connectandProcess, which connects, registers and then reads protobuf envelopes. It sends
 * each envelope, by the field it carries, to a handler that passes it on to ChatManager,
 * VoiceManager, AsyncMessageManager, UrlManager, SessionManager or a waiting BlockingServerCaller.
 * Outgoing messages go through writeMesg or writeProtoBufMesg, which queue a task on a
 * single-thread executor, so writes run one at a time off the caller's thread and use whatever
 * transport_ holds when the task runs. checkConnectivity, forceRestart and stopRunning ask for a
 * reconnect by shutting the transport down. When the read loop then fails or finds a null socket,
 * its catch path ends connectandProcess, and receiveAndHandle connects again.
 */
package mobi.normerio.lib.net;

import android.util.Log;

import com.google.protobuf.ByteString;
import com.zenviro.arcvoice.client.AndroidLogger;
import com.zenviro.arcvoice.client.AsyncMessageManager;
import com.zenviro.arcvoice.client.VoiceManager;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.normerio.app.ptt.client.BlockingServerCaller;
import mobi.normerio.lib.im.ChatManager;
import mobi.normerio.lib.im.UrlManager;
import mobi.normerio.lib.net.transport.Codebook8576;
import mobi.normerio.lib.net.transport.Codebook8577;
import mobi.normerio.lib.net.transport.ControlPlaneDataDecorator;
import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.net.transport.ProtoBufTransport;
import mobi.normerio.lib.net.transport.UserLinkTransport;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.session.SessionManager;
import mobi.normerio.lib.wire.control.ChatControlAckS;
import mobi.normerio.lib.wire.control.ChatControlReqM;
import mobi.normerio.lib.wire.control.ChatControlStatusReqM;
import mobi.normerio.lib.wire.control.ChatControlStatusRespS;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomChatMessage;
import mobi.normerio.lib.wire.control.ChatroomJoinSessionS;
import mobi.normerio.lib.wire.control.ChatroomSessionReqM;
import mobi.normerio.lib.wire.control.ChatroomSessionStateReqM;
import mobi.normerio.lib.wire.control.ChatroomSessionStateRespS;
import mobi.normerio.lib.wire.control.EventM;
import mobi.normerio.lib.wire.control.JoinSessionAckM;
import mobi.normerio.lib.wire.control.JoinSessionS;
import mobi.normerio.lib.wire.control.KeepAliveM;
import mobi.normerio.lib.wire.control.SessionReqM;
import mobi.normerio.lib.wire.control.StorageRespS;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.normerio.lib.wire.control.UnregisterRespS;
import mobi.raltetec.wire.control.AuthHmac;
import mobi.raltetec.wire.control.TiklMessages;

/**
 * Singleton that keeps the control connection to the server. It sends and receives
 * the control messages of various kinds over that connection and restarts it when it breaks.
 */

public class ControlRxTx implements PacketReceiver {

  private static final String TAG = ControlRxTx.class.getName();
  /**
   * LOCAL TIMEOUT
   */
  private static final int LOCAL_SO_TIMEOUT = 120000;
  /**
   * Added to the discovered port when the secure socket is chosen in serverConnect, so a
   * discovered port 9876 becomes 9886.
   */
  private static final int SECURE_PORT_OFFSET = 10;
  public static volatile String c2dmRegistrationId = null;
  /**
   * Shared by all code in the process; receiveAndHandle and both loops in connectandProcess stop
   * only while this and localRunning allow it.
   */
  public static volatile boolean running = true;
  /**
   * Incremented once per failed pass of connectandProcess.
   */
  public static final AtomicInteger numExceptions = new AtomicInteger(0);
  /**
   * If no keep-alive response has arrived from the server within this time, the transport is
   * shut down so that the connection gets restarted.
   */
  private static final int serverTimeOut = 480000;
  /**
   * Set true only by handleKeepAlive and cleared at the start of each connectandProcess and on its
   * failure; checkConnectivity ignores network events until it is true.
   */
  static private boolean serverContacted = false;
  // our socket to poll for requests
  private Socket controlSock_;
  /**
   * Replaced on every serverConnect; volatile so that sender tasks on the executor thread read the
   * current transport when they run.
   */
  private volatile UserLinkTransport transport_;
  /**
   * Only one session request can be pending: a second sendSessionReq replaces the saved caller,
   * and handleSessionResp gives the next SessionRespS to whichever caller is saved then.
   */
  private volatile BlockingServerCaller caller_;
  /**
   * Refreshed by each keep-alive response and at the start of each connectandProcess, so a new
   * connection gets the full serverTimeOut window.
   */
  public long serverContactTime = System.currentTimeMillis();
  public long gotKeepAliveRspTime = 0;
  public long timeOfLastGoodConnection;
  /**
   * Fixed once per instance from the creation time and sent in sendRegistration with a
   * ":Version:2.0" suffix as the device id.
   */
  public String myAndroidFakeId = "myAndroidId:" + System.currentTimeMillis();
  public volatile boolean localRunning = true;
  /**
   * Last ConnectivityReceiver.networkEvents value seen by checkConnectivity.
   */
  private int networkEventCount = 0;
  /**
   * Eagerly created singleton; the constructor is private, so getInstance is the only way in.
   */
  private static ControlRxTx instance = new ControlRxTx();
  private ExecutorService messageSenderThread;
  /**
   * The decorator handed to transport_.init on every connect.
   */
  private static final ControlPlaneDataDecorator dataDecoratorPlus0 = new ControlPlaneDataDecorator(
      Codebook8576.INSTANCE);
  private static final ControlPlaneDataDecorator dataDecoratorPlus1 = new ControlPlaneDataDecorator(
      Codebook8577.INSTANCE);

  /**
   * The executor exists before the first connect so writeMesg can queue at once; such tasks find
   * transport_ null and drop their message.
   */
  private ControlRxTx() {
    messageSenderThread = Executors.newSingleThreadExecutor();
  }

  /**
   * Called from checkConnectivity. With last contact at t=0, a check at t=480001 shuts the
   * transport down, while one at t=480000 still sends a keep-alive, because the comparison is
   * strict.
   */
  private void checkAndSendKA() {
    long now = System.currentTimeMillis();
    if (serverContactTime + serverTimeOut < now) {
      // disconnect
      Log.d(TAG, "User lost contact with server for over " + serverTimeOut
          + " milliseconds, shutdown rxtx");
      shutDownTransport();
    } else {
      sendKeepAlive();
      Log.d(TAG, "Sent KA");
    }
  }

  /**
   * Check for shutdown request and if not, do main control flow loop
   */
  private void connectandProcess() {
    Log.d(TAG, "Starting ControlRxTx freshly");
    try {
      // Resetting the contact time keeps a check that runs during connect from judging the new
      // connection by the old connection's silence.
      serverContactTime = System.currentTimeMillis();
      serverContacted = false;
      // Retries every 2 seconds until connected; registration here only queues a message, so the
      // IOException can only come from serverConnect.
      while (running && localRunning) {
        try {
          serverConnect();
          registerSimAndFb();
          break;
        } catch (IOException e) {
          e.printStackTrace();
          Log.e(TAG, "Failed connect to server, retry in 2 seconds..");
          // An interrupt during this sleep is caught by the outer Throwable handler like any other
          // failure.
          Thread.sleep(2000);
        }
      }
      Log.d(TAG, "Success..control plane connected to server");
      // The first keep-alive makes the server reply, which is what sets serverContacted through
      // handleKeepAlive.
      sendKeepAlive();
      timeOfLastGoodConnection = System.currentTimeMillis();
      while (running && localRunning) {
        // Reading and every handler run on this thread, so a slow handler delays the processing of
        // keep-alive responses.
        TiklMessages.TiklMessage msg = transport_.receiveProtoBufMesg();
        // A null message with a live socket is treated as an idle read: send a keep-alive and read
        // again. A null socket is thrown as SocketException to reach the reconnect path.
        if (msg == null) {
          Socket s = transport_.getSocket();
          if (s == null) {
            Log.d(TAG, "Socket is null...somebody closed it..");
            throw new SocketException();
          }
          sendKeepAlive();
          continue;
        }
        // The first field that is present decides the handler; an envelope carrying several fields
        // is handled only once.
        if (msg.hasKeepAliveRespS()) {
          handleKeepAlive(msg.getKeepAliveRespS());
        } else if (msg.hasSessionRespS()) {
          handleSessionResp(msg.getSessionRespS());
        } else if (msg.hasRegisterRespS()) {
          handleRegisterResp(msg.getRegisterRespS());
        } else if(msg.hasChatMessage()) {
          ChatMessage chatMessage = MsgConverter.pb2jChatMessage(msg.getChatMessage());
          // The envelope's timestamp is copied onto the converted message before it is handled;
          // the chatroom branch below does the same.
          chatMessage.timeStamp = msg.getTimeStamp();
          handleChatMessage(chatMessage);
        } else if (msg.hasChatroomChatMessage()) {
          ChatroomChatMessage chatroomMessage = MsgConverter.pb2jChatroomChatMessage(msg.getChatroomChatMessage());
          chatroomMessage.timeStamp = msg.getTimeStamp();
          handleChatroomChatMessage(chatroomMessage);
        } else if (msg.hasChatMessageAck()) {
          handleChatMessageAck(msg.getChatMessageAck());
        } else if (msg.hasChatMessageServerAck()) {
          handleChatMessageServerAck(msg.getChatMessageServerAck());
        } else if (msg.hasStorageRespS()) {
          handleStorageResp(MsgConverter.pb2jStorageRespS(msg.getStorageRespS()));
        } else if (msg.hasUnregisterRespS()) {
          handleUnregisterRespS(MsgConverter.pb2jUnregisterRespS(msg.getUnregisterRespS()));
        } else if (msg.hasChatroomJoinSessionS()) {
          handleChatroomJoinSession(MsgConverter.pb2jChatroomJoinSessionS(msg.getChatroomJoinSessionS()));
        } else if (msg.hasChatroomSessionStateRespS()) {
          handleChatroomSessionStateResp(MsgConverter.pb2jChatroomSessionStateRespS(msg.getChatroomSessionStateRespS()));
        } else if (msg.hasChatControlAckS()) {
          handleChatControlAckS(MsgConverter.pb2jChatControlAckS(msg.getChatControlAckS()));
        } else if (msg.hasChatControlStatusRespS()) {
          handleChatControlStatusRespS(MsgConverter.pb2jChatControlStatusRespS(msg.getChatControlStatusRespS()));
        } else if (msg.hasJoinSessionS()) {
          handleJoinSession(MsgConverter.pb2jJoinSessionS(msg.getJoinSessionS()));
        } else if (msg.hasEndSessionS()) {
          handleEndSession(msg.getEndSessionS());
        } else {
          Log.w(TAG, "unrecognized msg");
        }
      }
    } catch (Throwable e) {
      // Any Throwable, including one raised by a handler, ends this connection: count it, clear
      // contact, shut the transport down and pause 1 s; receiveAndHandle then adds its own random
      // delay before reconnecting.
      Log.e(TAG, "Exception in TCP event loop..restarting the whole connection !", e);
      ControlRxTx.numExceptions.incrementAndGet();
      serverContacted = false;
      shutDownTransport();
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e1) {
      }
    } finally {
      Log.d(TAG, "ControlRxTx thread finished connectandProcess");
    }
  }

  private void handleChatMessageServerAck(TiklMessages.ChatMessageServerAck serverAck) {
    Log.v(TAG, "Received Chat Message ServerAck for msgId " + serverAck.getMsgId());
    ChatManager.INSTANCE.processServerAck(serverAck);
  }

  private void handleChatMessageAck(TiklMessages.ChatMessageAck ack) {
    Log.v(TAG, "Received Chat Message Ack with msgId " + ack.getMsgId());
    ChatManager.INSTANCE.processClientAck(ack);
  }

  public void handleChatControlAckS(ChatControlAckS control) {
    Log.d(TAG, "handlehandleChatControlAckS key: " + control.msgId + " success: " + control.isSuccess);
    // The boolean is passed on as a status code: 0 for success, 1 for failure.
    AsyncMessageManager.INSTANCE.chatControlAck(control.msgId, control.chatControl, control.isSuccess ? 0 : 1);
  }

  public void handleChatControlStatusRespS(ChatControlStatusRespS resp) {
    Log.d(TAG, "handleChatControlStatusRespS");
    AsyncMessageManager.INSTANCE.notifyQueryChatControlStatesResponse(resp.msgId, resp.chatControls);
  }

  /**
   * The join is acknowledged to the server in every case, but an incoming-call notice is raised
   * only when the delivery control carries push text or a sound file name; with deliveryControl
   * null only the ack is sent.
   */
  public void handleChatroomJoinSession(ChatroomJoinSessionS sessionS) throws SocketException {
    Log.d(TAG, "handleChatroomJoinSession");
    String chatroomId = sessionS.chatroomId;
    GlobalizedNumber requester = sessionS.requester;

    Log.d(TAG, "chatstuff: " + chatroomId + " requester: " + requester);
    Log.d(TAG, "Received Join. Session " + sessionS.sessionId + " at " + sessionS.serverHost +
        ":" + sessionS.serverPort);

    String pushText=null,pushSoundFileName=null;
    boolean addNotif=false;
    if(sessionS.deliveryControl != null){
      pushText = sessionS.deliveryControl.pushDisplayText;
      pushSoundFileName = sessionS.deliveryControl.pushSoundFileName;
    }
    if(pushText!=null || pushSoundFileName!=null){
      addNotif=true;
    }

    sendJoinSessionAck(sessionS);
    if (addNotif) {
      VoiceManager.INSTANCE.notifyIncomingCall(chatroomId, requester, pushText, pushSoundFileName);
    }
  }

  /**
   * Unlike the chatroom join, this always acknowledges and then always notifies VoiceManager of
   * the incoming call.
   */
  public void handleJoinSession(JoinSessionS sessionS) throws SocketException {
    Log.d(TAG, "handleJoinSession");
    GlobalizedNumber[] groupListWithoutSelf = sessionS.groupList;
    GlobalizedNumber requester = sessionS.requester;
    Log.d(TAG, "chatstuff: " + groupListWithoutSelf + " requester: " + requester);
    Log.d(TAG, "Received Join. Session " + sessionS.sessionId + " at " + sessionS.serverHost +
        ":" + sessionS.serverPort);
    sendJoinSessionAck(sessionS);
    VoiceManager.INSTANCE.notifyIncomingUserCall(requester, sessionS.sessionId, sessionS.serverHost, sessionS.serverPort);
  }


  private void handleChatroomSessionStateResp(ChatroomSessionStateRespS resp) {
    Log.d(TAG, "handleChatroomSessionStateResp ");
    VoiceManager.INSTANCE.activeSessionQueryResponse(resp.chatroomId, resp.inCall);
  }

  /**
   * Both chat message kinds are wrapped in SuperChatMessage so they share one delivery path into
   * ChatManager.
   */
  private void handleChatMessage(ChatMessage msg) {
    handleSuperChatMessage(new SuperChatMessage(msg));
  }

  private void handleChatroomChatMessage(ChatroomChatMessage msg) {
    handleSuperChatMessage(new SuperChatMessage(msg));
  }

  /**
   * Catching here keeps one bad chat message from escaping to connectandProcess, which would
   * otherwise restart the whole connection.
   */
  private void handleSuperChatMessage(SuperChatMessage msg) {
    Log.v(TAG, "Received Super Chat Message from " + msg.getFrom() + " with msgId " + msg.getMsgId());
    try {
      ChatManager.INSTANCE.addIncomingMessage(msg);
    } catch (Exception e) {
      Log.e(TAG, "Exception while handing chat message.." + e);
    }
  }

  private void handleEndSession(TiklMessages.EndSessionS endSessionS) {
    int sessionId = endSessionS.getSessionId();
    Log.d(TAG, "Received EndSession for session " + sessionId);
    VoiceManager.INSTANCE.serverEndCall(sessionId);
  }

  /**
   * Only refreshes the timers that checkAndSendKA and isServerContacted read; the response's
   * content is not used.
   */
  private void handleKeepAlive(TiklMessages.KeepAliveRespS resp) {
    serverContacted = true;
    serverContactTime = System.currentTimeMillis();
    gotKeepAliveRspTime = System.currentTimeMillis();
  }

  private void handleRegisterResp(TiklMessages.RegisterRespS resp) {
    Log.d(TAG, "Processing Registration Response From Server");
    // A rejected registration is only logged; sessions stay disallowed and no registered notice is
    // sent.
    if (resp.getOk()) {
      Log.d(TAG, "Successfully Registered with Server");
      SessionManager.INSTANCE.setAllowSession(true);
      VoiceManager.INSTANCE.notifyRegistered();
    }
  }

  /**
   * The caller is taken and cleared under the lock, so each response goes to at most one caller
   * and a response with no pending request is dropped; onResponse runs outside the lock.
   */
  private void handleSessionResp(TiklMessages.SessionRespS resp) {
    Log.d(TAG, String.format("handleSessionResp %d", resp.getSessionId()));
    BlockingServerCaller caller;
    synchronized (this) {
      caller = caller_;
      caller_ = null;
    }
    if (caller != null) {
      caller.onResponse(resp);
    }
  }
  
  private void handleStorageResp(StorageRespS resp) {
    Log.d(TAG, "handleStorageResp ");
    UrlManager.INSTANCE.useStorage(resp);
  }

  private void handleUnregisterRespS(UnregisterRespS resp) {
    VoiceManager.INSTANCE.unregisterResponse(resp.success);
  }

  /**
   * Common envelope fields for messages built here: empty padding, the current time and version 0.
   */
  private TiklMessages.TiklMessage.Builder newTiklMessageBuilder() {
    TiklMessages.TiklMessage.Builder msg = TiklMessages.TiklMessage.newBuilder();
    msg.setRandomPadding("");
    msg.setTimeStamp(System.currentTimeMillis());
    msg.setVersion(0);
    return msg;
  }

  private void sendJoinSessionAck(ChatroomJoinSessionS sessionS) {
    JoinSessionAckM reply = new JoinSessionAckM(sessionS.sessionId, sessionS.requester, VoiceManager.INSTANCE.getMyNonSubIdGnum());
    Log.v(TAG, "Writing JoinSessionAck To Server");
    writeMesg(reply);
  }

  /**
   * Same ack content as the chatroom overload; only the log text differs.
   */
  private void sendJoinSessionAck(JoinSessionS sessionS) {
    JoinSessionAckM reply = new JoinSessionAckM(sessionS.sessionId, sessionS.requester, VoiceManager.INSTANCE.getMyNonSubIdGnum());
    Log.v(TAG, "Writing JoinSessionAckUser To Server");
    writeMesg(reply);
  }

  private void sendKeepAlive() {
    final KeepAliveM keepAlive = new KeepAliveM();
    writeMesg(keepAlive);
  }

  /**
   * Closes the old socket, replaces the sender executor, discovers the server, opens a socket and
   * wraps it in a transport.
   */
  private void serverConnect() throws IOException {
    Log.d(TAG, "**Connecting to server...");
    if (controlSock_ != null) {
      try {
        controlSock_.close();
      } catch (Exception e) {
        Log.w(TAG, "Failed to close socket");
      } finally {
        controlSock_ = null;
      }
    }
    synchronized (this) {
      if (messageSenderThread != null) {
        // shutdown lets tasks already queued on the old executor still run; they read transport_
        // when they run, so they may write on the old or the new transport.
        messageSenderThread.shutdown();
      }
      messageSenderThread = Executors.newSingleThreadExecutor();
    }
    ServerDiscoverer.discover();
    if (useEncryption()) {
      controlSock_ = SocketFactory.newControlSocket(ServerDiscoverer.getServerHost(), ServerDiscoverer.getServerPort()
          + SECURE_PORT_OFFSET);
      SecureClientProtoBuf sio = new SecureClientProtoBuf(controlSock_, new AndroidLogger(TAG),
          LOCAL_SO_TIMEOUT);
      transport_ = sio;
    } else {
      controlSock_ = SocketFactory.newControlSocket(ServerDiscoverer.getServerHost(), ServerDiscoverer.getServerPort());
      ProtoBufTransport ps = new ProtoBufTransport(controlSock_, new AndroidLogger(TAG),
        LOCAL_SO_TIMEOUT);
        transport_ = ps;
    }

    // Must run before any read or write on the new transport; connectandProcess queues
    // registration only after this returns.
    transport_.init(dataDecoratorPlus0);
  }

  private boolean useEncryption() {
    return false;
  }

  /**
   * transport_ is not cleared here, so later sender tasks still try to write and log the failure.
   */
  private void shutDownTransport() {
    Log.d(TAG, "Shutting down ControlRxTx's transport");
    synchronized (this) {
      if (transport_ != null)
      transport_.shutDown();
    }
  }
  
  public static ControlRxTx getInstance() {
    return instance;
  }

  /**
   * With 3 stored and ConnectivityReceiver now at 5 after contact, the count becomes 5 and the
   * transport is shut down. Before the first contact, events are absorbed and only the keep-alive
   * check runs.
   */
  public synchronized void checkConnectivity() {
    if (serverContacted && ConnectivityReceiver.networkEvents > networkEventCount) {
      Log.v(TAG, "Checking Connectivity connection may have broken old: " + networkEventCount
          + " new:" + ConnectivityReceiver.networkEvents + " shutting down");
      networkEventCount = ConnectivityReceiver.networkEvents;
      shutDownTransport();
      return;
    }
    networkEventCount = ConnectivityReceiver.networkEvents;
    Log.v(TAG, "No network events since last Connectivity Check..sending keep alive");
    checkAndSendKA();
  }

  /**
   * Queued like any other message; failures are only logged.
   */
  public void eventFileDownloaded() {
    try {
      String txt = "xy";
      sendEvent(21, 1, txt);
      Log.v(TAG, "Sent file downloaded event");
    } catch (Exception ex) {
      Log.v(TAG, "Exception ", ex);
    }
  }

  public void eventFileUploaded() {
    try {
      String txt = "xy";
      sendEvent(20, 1, txt);
      Log.v(TAG, "Sent File Uploaded Event");
    } catch (Exception ex) {
      Log.v(TAG, "Exception ", ex);
    }
  }

  /**
   * Shuts the transport down so that the connection gets restarted
   */
  public void forceRestart() {
    Log.d(TAG, "Forced restart of RxTx");
    shutDownTransport();
  }

  public boolean isServerContacted() {
    return serverContacted;
  }

  /**
   * The delay is Math.random() times 2000 cut to an int, so 0 to 1999 ms. An interrupt during it
   * ends the loop for good.
   */
  @Override
  public void receiveAndHandle() {
    Log.d(TAG, "receiveAndHandle START");
    while (running && localRunning) {
      connectandProcess();
      final int interval = (int) (Math.random() * 1000 * 2); // retry after a random delay of up to 2 seconds
      Log.d(TAG, "Will try server in " + interval + " milliseconds");
      try {
        Thread.sleep(interval);
      } catch (InterruptedException ex) {
        ex.printStackTrace();
        break;
      }
    }
  }

  public void registerSimAndFb() throws IOException {
    sendRegistration();
  }

  public void sendChatControl(ChatControlReqM mesg){
    Log.v(TAG, "Writing ChatControlReqM To Server");
    writeMesg(mesg);
  }

  public void sendChatControlQuery(ChatControlStatusReqM query){
    Log.v(TAG, "Writing ChatControlStatusReqM To Server");
    writeMesg(query);
  }

  public void sendChatroomSessionStateReq(String chatroomId) {
    Log.d(TAG, "sendChatroomSessionStateReq: " + chatroomId);
    writeMesg(new ChatroomSessionStateReqM(chatroomId));
  }

  public void sendEvent(int event, int sub, String txt) {
    EventM keepAlive = new EventM(event, sub, txt);
    writeMesg(keepAlive);
  }

  /**
   * Rebuilt on each connect from VoiceManager's current values. The GCM id is added only when
   * present, and signed auth only when both signature and data exist.
   */
  public void sendRegistration() {
    TiklMessages.RegisterReqM.Builder reg = TiklMessages.RegisterReqM.newBuilder();
    reg.setMagicNumber(0);
    reg.setMyNumber(MsgConverter.j2pbGlobalizedNumber(VoiceManager.INSTANCE.getMyGlobalizedNumber()));
    reg.setAuthToken(VoiceManager.INSTANCE.getAuthToken());
    reg.setDeviceId(myAndroidFakeId + ":Version:2.0");
    reg.setClientVersion("2.0");
    reg.setClientVersionCode(4);
    reg.setDeviceManufacturer(android.os.Build.MANUFACTURER);
    reg.setDeviceModel(android.os.Build.MODEL);
    reg.setDeviceProduct(android.os.Build.PRODUCT);
    reg.setDeviceBuildId(android.os.Build.DISPLAY);
    reg.setDeviceBrand(android.os.Build.BRAND);
    reg.setAppType(3);
    reg.setDeviceCategory("android");

    String gcm = VoiceManager.INSTANCE.getGcmRegisterId();
    
    if (gcm != null) {
      reg.setGcmRegistrationId(gcm);
    }

    if (VoiceManager.INSTANCE.getSignedSignature() != null && VoiceManager.INSTANCE.getSignedData() != null) {
      AuthHmac.SignedAuth.Builder auth = AuthHmac.SignedAuth.newBuilder();
      auth.setSignature(VoiceManager.INSTANCE.getSignedSignature());
      auth.setAuthData(ByteString.copyFrom(VoiceManager.INSTANCE.getSignedData()));
      reg.setSignedAuth(auth.build());
    }

    TiklMessages.RegisterReqM  req = reg.build();
    Log.d(TAG, "Registering with server...");
    TiklMessages.TiklMessage.Builder msg = newTiklMessageBuilder();
    msg.setRegisterReqM(req);
    // Sent as a raw envelope through writeProtoBufMesg, not as a TiklMessage wrapper.
    writeProtoBufMesg(msg.build());
  }

  /**
   * The caller is saved before the request is queued so that a fast response cannot arrive before
   * caller_ is set.
   */
  public void sendSessionReq(ChatroomSessionReqM request, BlockingServerCaller caller) {
    synchronized (this) {
      caller_ = caller;
    }
    Log.d(TAG, "Saved caller " + caller_);
    writeMesg(request);
    Log.d(TAG, "Wrote session req To Server");
  }

  public void sendSessionReq(SessionReqM request, BlockingServerCaller caller){
    synchronized (this) {
      caller_ = caller;
    }
    Log.d(TAG, "Saved caller " + caller_);
    writeMesg(request);
    Log.d(TAG, "Wrote session req To Server");
  }

  /**
   * The server's answer comes back through handleUnregisterRespS to VoiceManager.
   */
  public void sendUnregister() {
    GlobalizedNumber gn = VoiceManager.INSTANCE.getMyNonSubIdGnum();
    TiklMessages.UnregisterReqM.Builder unreg = TiklMessages.UnregisterReqM.newBuilder();
    unreg.setMyNumber(MsgConverter.j2pbGlobalizedNumber(gn));
    TiklMessages.TiklMessage.Builder msg = newTiklMessageBuilder();
    msg.setUnregisterReqM(unreg);
    writeProtoBufMesg(msg.build());
  }

  /**
   * Only sets the flag; if receiveAndHandle has already returned, it must be called again to
   * reconnect.
   */
  public void setRunningEnabled() {
    localRunning = true;
  }

  /**
   * Just mark us as not running any more
   */
  public void stopRunning() {
    // The flag is cleared before the shutdown so that the failing read loop and receiveAndHandle
    // see it and exit rather than reconnect.
    localRunning = false;
    shutDownTransport();
  }

  /**
   * Queue a message to be written to the server by the sender thread
   */
  public synchronized void writeMesg(final TiklMessage msg) {
    // Synchronized so that the task goes to the executor serverConnect installs under the same
    // lock; tasks run in submission order on one thread.
    Runnable r = new Runnable() {
      @Override
      public void run() {
        if (transport_ == null) {
          Log.d(TAG, "Transport is NULL..message dropped: " + msg.getClass().toString());
          return;
        }        
        try {
          // A failed write is logged and the message is lost; there is no retry.
          transport_.writeMesg(msg);
        } catch (Throwable e) {
          Log.w(TAG, "Failed to write message: " + msg.getClass().toString(), e);
        }
      }
    };
    messageSenderThread.execute(r);
  }

  /**
   * Queue a protobuf message to be written to the server by the sender thread
   */
  public synchronized void writeProtoBufMesg(final TiklMessages.TiklMessage msg) {
    // Same queueing rules as writeMesg, for prebuilt protobuf envelopes.
    Runnable r = new Runnable() {
      @Override
      public void run() {
        if (transport_ == null) {
          Log.d(TAG, "Transport is NULL..message dropped: " + msg.getClass().toString());
          return;
        }        
        try {
          transport_.writeProtoBufMsg(msg);
        } catch (Throwable e) {
          Log.w(TAG, "Failed to write message: " + msg.getClass().toString(), e);
        }
      }
    };
    messageSenderThread.execute(r);
  }
}
