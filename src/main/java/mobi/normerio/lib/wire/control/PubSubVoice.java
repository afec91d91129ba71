package mobi.normerio.lib.wire.control;

/**
 * Body of a voice post.
 */
public class PubSubVoice extends TiklMessage {
  public String text;
  public String url;

  public PubSubVoice(String text, String url) {
    this.text = text;
    this.url = url;
  }
}
