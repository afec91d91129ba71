/*
 * Has no constructor, so every field starts null, or zero for clientVersionCode, until the sender
 * assigns it; any registration id the sender lacks simply stays null.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Registration of this client and device with the control server.
 */
public class RegisterReqM extends TiklMessage {
  public GlobalizedNumber myNumber;
  public String androidId;
  public String deviceManufacturer;
  public String deviceModel;
  public String deviceProduct;
  public String deviceBuildId;
  public String deviceBrand;
  public String clientVersion;
  public int clientVersionCode;
  public String pushToken;
  public String c2dmRegistrationId;
  public String gcmRegistrationId;
  public String advertisingId;
}
