package mobi.normerio.lib.wire.control;

/**
 * Body of a text post.
 */
public class PubSubText extends TiklMessage {
  public String text;

  public PubSubText(String text) {
    this.text = text;
  }
}
