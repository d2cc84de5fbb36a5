/*
 * Gson target for follower and following replies, holding the parsed `users` array.
 */
package com.alrarix.profile.model;

import java.util.List;

public class SocialUsersResponse {

    private List<UserProfile> users;

    public List<UserProfile> getUsers() {
        return users;
    }
}
