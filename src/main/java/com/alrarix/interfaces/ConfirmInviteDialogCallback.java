/*
 * Single-method callback that receives the invitee number as a string once an invite is confirmed.
 */
package com.alrarix.interfaces;

public interface ConfirmInviteDialogCallback {
    void inviteRequestConfirmed(String inviteeNumber);
}
