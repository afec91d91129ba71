package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Turns a group of users into a named chatroom.
 */
public class ChatroomUpgradeReqM extends TiklMessage {
  public String chatroomId;
  public GlobalizedNumber[] members;
  public String name;

  public ChatroomUpgradeReqM(String chatroomId, GlobalizedNumber[] members, String name) {
    this.chatroomId = chatroomId;
    this.members = members;
    this.name = name;
  }
}
