package com.zenviro.arcvoice;

/** State of one member of a call. */
public enum UserState {
    SPEAKING,
    CONNECTED,
    DISCONNECTED
}
