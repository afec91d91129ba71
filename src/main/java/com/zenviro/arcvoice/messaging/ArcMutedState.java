package com.zenviro.arcvoice.messaging;

/**
 * The muted state for a user or group. Indicates whether the conversation is muted or blocked, and
 * whether that is at the device or user level.
 */
public class ArcMutedState {
  /**
   * The null default is always overwritten by the constructor, which may pass null again.
   */
  protected String mutedUserId;
  protected String mutedGroupId = null;

  protected boolean isDeviceMuted;
  protected boolean isUserMuted;

  protected boolean isDeviceBlocked;
  protected boolean isUserBlocked;

  /**
   * The device-level and user-level flags are stored independently, and no combination is
   * rejected. A null groupId makes this a 1:1 state.
   */
  public ArcMutedState(String userId, String groupId, boolean isDeviceMuted, boolean isUserMuted,
      boolean isDeviceBlocked, boolean isUserBlocked) {
    mutedUserId = userId;
    mutedGroupId = groupId;
    this.isDeviceMuted = isDeviceMuted;
    this.isUserMuted = isUserMuted;
    this.isDeviceBlocked = isDeviceBlocked;
    this.isUserBlocked = isUserBlocked;
  }

  /** Returns the private groupId to which the mute state applies. */
  public String getGroupId() {
    return mutedGroupId;
  }

  /** Returns the private userId of the user to which this state applies. */
  public String getUserId() {
    return mutedUserId;
  }

  /** Returns true if sender is device blocked. */
  public boolean isDeviceBlocked() {
    return isDeviceBlocked;
  }

  /** Returns true if sender is device muted. */
  public boolean isDeviceMuted() {
    return isDeviceMuted;
  }

  /** Convenience method to query whether the state is for a group or another user (1:1). */
  public boolean isGroupState() {
    // Only null means 1:1; an empty groupId still counts as a group state.
    return mutedGroupId != null;
  }

  /** Returns true if sender is user blocked. */
  public boolean isUserBlocked() {
    return isUserBlocked;
  }

  /** Returns true if sender is user muted. */
  public boolean isUserMuted() {
    return isUserMuted;
  }
}
