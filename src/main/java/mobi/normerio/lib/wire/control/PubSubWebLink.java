/*
 * Web-link body whose four strings, text, title, url and thumbnailUrl, are all set by the only
 * constructor and stored unchanged.
 */
package mobi.normerio.lib.wire.control;

/**
 * Body of a web-link post.
 */
public class PubSubWebLink extends TiklMessage {
  public String text;
  public String title;
  public String url;
  public String thumbnailUrl;

  public PubSubWebLink(String text, String title, String url, String thumbnailUrl) {
    this.text = text;
    this.title = title;
    this.url = url;
    this.thumbnailUrl = thumbnailUrl;
  }
}
