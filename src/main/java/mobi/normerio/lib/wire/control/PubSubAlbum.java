/*
 * Album body with text, title and a list of PubSubPhoto bodies; the list is stored by reference,
 * as passed.
 */
package mobi.normerio.lib.wire.control;

import java.util.List;

/**
 * Body of an album post.
 */
public class PubSubAlbum extends TiklMessage {
  public String text;
  public String title;
  public List<PubSubPhoto> photos;

  public PubSubAlbum(String text, String title, List<PubSubPhoto> photos) {
    this.text = text;
    this.title = title;
    this.photos = photos;
  }
}
