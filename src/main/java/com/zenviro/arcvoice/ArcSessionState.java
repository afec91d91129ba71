package com.zenviro.arcvoice;

/** State of the current call as VoiceManager.getCurrentArcSessionState reports it. */
public enum ArcSessionState {
    DISCONNECTED,
    CONNECTING,
    DIALING,
    CONNECTED
}
