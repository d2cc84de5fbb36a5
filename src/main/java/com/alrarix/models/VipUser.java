/*
 * A VIP user that Gson reads from the keys name, user_id and is_public; its picture address is
 * looked up by an asset key built from the id.
 */
package com.alrarix.models;

import com.alrarix.managers.ApaManager;
import com.google.gson.annotations.SerializedName;

public class VipUser {

    private String name;

    @SerializedName("user_id")
    private String userId;

    /**
     * Gson builds this class through its implicit no-arg constructor, so a missing is_public key
     * leaves this flag true.
     */
    @SerializedName("is_public")
    private boolean isPublic = true;

    public String getImageUrl() {
        // The asset key is "vip_user_" plus the id: user 17 gives vip_user_17, and a null id gives
        // vip_user_null.
        return ApaManager.getInstance().getAssetUrl("vip_user_" + userId);
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
