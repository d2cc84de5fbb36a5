/*
 * Gson-backed model holding a list of addon components and a node id, round-tripped by fromJson
 * and toJson through a new Gson instance each call. Its ShareInfo methods are stubs: every share
 * and cover method returns null or false. So nothing that reads share data from an AddonVO gets a
 * value from it.
 */
package com.alrarix.models;

import com.alrarix.models.interfaces.ShareInfo;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.List;

@Instrumented
public class AddonVO implements Serializable, ShareInfo {
    private List<AbstractAddonComponent> components;
    private String nodeId;

    public static AddonVO fromJson(String json) {
        return new Gson().fromJson(json, AddonVO.class);
    }

    public List<AbstractAddonComponent> getComponents() {
        return components;
    }

    /**
     * getId and getNodeId both return nodeId, so the two ids are always identical.
     */
    public String getId() {
        return nodeId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setComponents(List<AbstractAddonComponent> components) {
        this.components = components;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public String getCoverPhoto() {
        return null;
    }

    @Override
    public List<String> getCovers() {
        return null;
    }

    @Override
    public boolean haveMultipleCovers() {
        return false;
    }

    @Override
    public String getShareId() {
        return null;
    }

    @Override
    public String getShareTitle() {
        return null;
    }

    @Override
    public String getShareSubtitle() {
        return null;
    }

    @Override
    public String getShareType() {
        return null;
    }

    @Override
    public String getShareAnalytic() {
        return null;
    }
}
