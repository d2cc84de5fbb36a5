/*
 * Holds the body of one Linkfire send: visitor token, creation value, reference and the item list,
 * plus the JSON key names LinkfireTask uses to serialize it.
 */
package com.alrarix.linkfire.model;

import java.util.List;

public class LinkfireRequest {

    private String visitorToken;
    private String created;
    private String reference;
    private List<Linkfire> items;
    /**
     * These keys are instance fields rather than static, so they are read through a request
     * object, as in request.NAME_KEY.
     */
    public final String TOKEN_KEY = "visitorToken";
    public final String CREATION_KEY = "created";
    public final String REFERENCE_KEY = "reference";
    public final String ITEMS_KEY = "items";
    public final String NAME_KEY = "name";
    public final String CATEGORY_KEY = "category";
    public final String TYPE_KEY = "type";
    public final String ID_KEY = "id";
    public final String ACTION_KEY = "action";

    /**
     * The item list is stored as given, not copied.
     */
    public LinkfireRequest(final String visitorToken, final String created, final String reference, final List<Linkfire> items){
        this.visitorToken = visitorToken;
        this.created = created;
        this.reference = reference;
        this.items = items;
    }

    public String getCreated() {
        return created;
    }

    public List<Linkfire> getItems() {
        return items;
    }

    public String getReference() {
        return reference;
    }

    public String getVisitorToken() {
        return visitorToken;
    }
}
