package mobi.normerio.lib.session;

/** Outcome of asking the server for a call session. */
public enum SessionState {
    SET_UP,
    NO_RESPONSE,
    REJECTED
}
