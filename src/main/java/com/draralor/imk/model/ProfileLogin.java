/*
 * Holds a logged-in profile's identity fields and its subscriptions, narrowing the subscriptions
 * to a fixed set of product IDs whenever they are read. The no-argument constructor gives empty
 * strings, preview true and an empty array; the full constructor stores its arguments as given,
 * with no filtering until getSubscriptions is called.
 */
package com.draralor.imk.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileLogin implements Serializable {

    public String id;
    public String token;
    public String email;
    public String name;
    public String social_id;
    //stores the profile type
    public String netUserType;
    public String response;
    public boolean preview;
    private MySubscription[] subscriptions;

    public ProfileLogin() {
        id = "";
        token = "";
        email = "";
        name = "";
        social_id = "";
        netUserType = "";
        response = "";
        preview = true;
        setSubscriptions(new MySubscription[0]);
    }

    /**
     * Filters the subscriptions to keep the ones required by this app only
     */
    private void filterStreamingSubscriptions() {
        ArrayList<MySubscription> filteredSubs = new ArrayList<MySubscription>();
        for (MySubscription mysub : subscriptions) {
            // A subscription whose product ID is null is dropped, since the literal is the
            // receiver of equals.
            if ("38".equals(mysub.getProductId())
                    || "39".equals(mysub.getProductId())
                    || "64".equals(mysub.getProductId())) {
                filteredSubs.add(mysub);
            }
        }

        // The array is replaced only when something was removed, and the narrowed array is kept,
        // so other subscriptions are gone for good after the first read.
        if(filteredSubs.size()!=subscriptions.length){
            setSubscriptions(filteredSubs.toArray(new MySubscription[0]));
        }
    }

    @NonNull
    public MySubscription[] getSubscriptions() {
        filterStreamingSubscriptions();
        return subscriptions;
    }

    /**
     * set the user subscriptions
     *
     * @param userSubscriptions a MySubscription array with all user subscriptions
     */
    public void setSubscriptions(@NonNull MySubscription[] userSubscriptions) {
        this.subscriptions = userSubscriptions;
    }

    public ProfileLogin(final String id, final String token, final String name, final String email, final String response, final String social_id, final String messageRegistry, final boolean hasSubscription, final MySubscription[] subscriptions) {
        this.id = id;
        this.token = token;
        this.name = name;
        this.email = email;
        this.response = response;
        this.social_id = social_id;
        // messageRegistry is stored in netUserType and hasSubscription in preview.
        this.netUserType = messageRegistry;
        this.preview = hasSubscription;
        this.subscriptions = subscriptions;
    }
}
