package mobi.normerio.lib.wire.control;

import java.io.Serializable;

/**
 * Base of the control messages that MsgConverter maps to and from the protobuf envelope. A message
 * carries the time it was made; a decoded one carries the envelope's time instead.
 */
public abstract class TiklMessage implements Serializable {
  private static final long serialVersionUID = 1L;

  public String deviceType;
  public long timeStamp = System.currentTimeMillis();
}
