package com.zenviro.arcvoice;

/** One member of a call and its state, as handed to onCallStatusUpdate keyed by user id. */
public class MemberCallStatus {
    private final String userId;
    private final UserState state;

    public MemberCallStatus(String userId, UserState state) {
        this.userId = userId;
        this.state = state;
    }

    public UserState getState() {
        return state;
    }

    @Override
    public String toString() {
        return userId + "=" + state;
    }
}
