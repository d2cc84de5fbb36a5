/*
 * Immutable holder for a member name change; it pairs the previous name and the edited name with
 * the member's position, and all three are fixed at construction.
 */
package com.alrarix.models.on_fragment_event_response;

public class MemberNameUpdate {

    private final String previousName;
    private final String editedName;
    private final int memberPosition;

    public MemberNameUpdate(String previousName, String editedName, int memberPosition) {
        this.previousName = previousName;
        this.editedName = editedName;
        this.memberPosition = memberPosition;
    }

    public String getEditedName() {
        return editedName;
    }

    public int getMemberPosition() {
        return memberPosition;
    }

    public String getPreviousName() {
        return previousName;
    }
}
