/*
 * Wraps one PubSubMessage for publishing; the post is stored as given.
 */
package mobi.normerio.lib.wire.control;

/**
 * Publishes a post.
 */
public class PubSubCreateM extends TiklMessage {
  public PubSubMessage post;

  public PubSubCreateM(PubSubMessage post) {
    this.post = post;
  }
}
