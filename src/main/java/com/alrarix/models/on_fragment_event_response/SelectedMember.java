/*
 * Immutable wrapper for a single GroupInfoResponse.Member, set once in the constructor and exposed
 * through a getter.
 */
package com.alrarix.models.on_fragment_event_response;

import com.alrarix.models.GroupInfoResponse;

public class SelectedMember {

    private final GroupInfoResponse.Member selectedMember;

    public SelectedMember(GroupInfoResponse.Member selectedMember) {
        this.selectedMember = selectedMember;
    }

    public GroupInfoResponse.Member getSelectedMember() {
        return selectedMember;
    }
}
