/*
 * Carries an event as an integer type code, an integer value and a string, all fixed at
 * construction and read back through getters.
 */
package mobi.normerio.lib.wire.control;

public class EventM extends TiklMessage {
  private static final long serialVersionUID = 1L;

  private int eventValue_;
  private int eventType_;
  private String eventString_;
  
  /**
   * Delegates with an empty string, so from either constructor getEventString never returns null.
   */
  public EventM(int eventType, int value) {
    this(eventType, value, "");
  }

  
  public EventM(int eventType, int value, String sVal) {
      super();
      eventType_ = eventType;
      eventValue_ = value;
      if(sVal == null) {
        eventString_ = "";
      } else {
        eventString_ = sVal;
      }

    }

  public String getEventString() {
    return eventString_;
  }
  
  public int getEventType() {
    return eventType_;
  }
  public int getEventValue() {
    return eventValue_;
  }
}
