package mobi.normerio.lib.wire.control;

/**
 * How a message is delivered: stored for offline users, and whether a push goes out with this
 * text and sound.
 */
public class DeliveryControl {
  public boolean shouldStoreAsync;
  public boolean shouldSendPushNotif;
  public String pushDisplayText;
  public String pushSoundFileName;

  public DeliveryControl(boolean shouldStoreAsync, boolean shouldSendPushNotif,
      String pushDisplayText, String pushSoundFileName) {
    this.shouldStoreAsync = shouldStoreAsync;
    this.shouldSendPushNotif = shouldSendPushNotif;
    this.pushDisplayText = pushDisplayText;
    this.pushSoundFileName = pushSoundFileName;
  }
}
