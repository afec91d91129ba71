package mobi.normerio.lib.wire.control;

/**
 * Asks the server for urlCount signed upload/download URL pairs.
 */
public class StorageReqM extends TiklMessage {
  public String clietId;
  public int urlCount;

  public StorageReqM(String clietId, int urlCount) {
    this.clietId = clietId;
    this.urlCount = urlCount;
  }
}
