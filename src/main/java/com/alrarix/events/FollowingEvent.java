/*
 * Carries a following flag, which is public and also readable through isFollowing().
 */
package com.alrarix.events;

public class FollowingEvent {
    public boolean isFollowing;
    public FollowingEvent(boolean isFollowing) {
        this.isFollowing=isFollowing;
    }

    public boolean isFollowing() {
        return isFollowing;
    }
}
