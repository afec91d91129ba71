/*
 * Photo body: caption text plus url and previewUrl strings, stored as passed with no checks.
 */
package mobi.normerio.lib.wire.control;

/**
 * Body of a photo post.
 */
public class PubSubPhoto extends TiklMessage {
  public String text;
  public String url;
  public String previewUrl;

  public PubSubPhoto(String text, String url, String previewUrl) {
    this.text = text;
    this.url = url;
    this.previewUrl = previewUrl;
  }
}
