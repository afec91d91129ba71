package mobi.normerio.lib.wire.control;

/**
 * Mute and block flags of a chat; a null flag is not specified.
 */
public class ChatControl extends TiklMessage {
  public ChatKeyPair chatKeyPair;
  public Boolean isDeviceMuted;
  public Boolean isDeviceBlocked;
  public Boolean isGenericMuted;
  public Boolean isGenericBlocked;

  public ChatControl(ChatKeyPair chatKeyPair) {
    this.chatKeyPair = chatKeyPair;
  }
}
