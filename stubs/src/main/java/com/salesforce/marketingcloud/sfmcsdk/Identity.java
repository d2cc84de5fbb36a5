/*
 * Stand-in for the Salesforce Marketing Cloud SDK (push and analytics), which the registry does not
 * serve; there is no Marketing Cloud server here. The contact's profile id and attributes, kept as they are set.
 */
package com.salesforce.marketingcloud.sfmcsdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class Identity {

    private String profileId;
    private final Map<String, String> profileAttributes = new HashMap<>();

    Identity() {
    }

    public synchronized void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public synchronized void setProfileAttributes(Map<String, String> attributes) {
        profileAttributes.putAll(attributes);
    }

    public synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("profileId", profileId == null ? JSONObject.NULL : profileId);
            json.put("profileAttributes", new JSONObject(profileAttributes));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
