/*
 * Generic over the row type; follow taps pass the row position and the requested follow state.
 */
package com.alrarix.profile.contract;

public interface UserSocialClickListener<T> {

    void onUserClick(T entity);

    void onUserFollowClick(T entity, int position, boolean follow);
}
