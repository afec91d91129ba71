package mobi.normerio.lib.wire.control;

import java.util.List;

/**
 * Signed URL pairs from the server; useS3Rrs selects reduced-redundancy storage for uploads.
 */
public class StorageRespS extends TiklMessage {
  public List<StorageRespS.UrlPair> urlPairList;
  public boolean useS3Rrs;

  public StorageRespS(List<StorageRespS.UrlPair> urlPairList, boolean useS3Rrs) {
    this.urlPairList = urlPairList;
    this.useS3Rrs = useS3Rrs;
  }

  /** A signed download URL, the matching upload URL and a browser download URL. */
  public static class UrlPair {
    public String getUrl;
    public String putUrl;
    public String browserGetUrl;

    public UrlPair(String getUrl, String putUrl, String browserGetUrl) {
      this.getUrl = getUrl;
      this.putUrl = putUrl;
      this.browserGetUrl = browserGetUrl;
    }
  }
}
