/*
 * Describes a chatroom by its id, member numbers and a long version id; the constructor leaves
 * name null until it is assigned.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * A chatroom: its members, version and name.
 */
public class ChatroomState extends TiklMessage {
  public String chatroomId;
  public GlobalizedNumber[] members;
  public long versionId;
  public String name;

  public ChatroomState(String chatroomId, GlobalizedNumber[] members, long versionId) {
    this.chatroomId = chatroomId;
    this.members = members;
    this.versionId = versionId;
  }
}
