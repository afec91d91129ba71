/*
 * Video body: caption text plus url and previewUrl strings, stored as passed with no checks.
 */
package mobi.normerio.lib.wire.control;

/**
 * Body of a video post.
 */
public class PubSubVideo extends TiklMessage {
  public String text;
  public String url;
  public String previewUrl;

  public PubSubVideo(String text, String url, String previewUrl) {
    this.text = text;
    this.url = url;
    this.previewUrl = previewUrl;
  }
}
