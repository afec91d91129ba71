package mobi.normerio.lib.net;

/** A loop that reads messages from a connection and handles them until it is stopped. */
public interface PacketReceiver {
    void receiveAndHandle();
}
