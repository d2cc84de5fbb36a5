package com.draralor.imk.customviews.dialogs;

/**
 * Tag under which the add-on tutorial and subscription dialogs are shown, so only one of them is
 * on screen at a time.
 */
public class DialogStartTutorial {

    public static final String TAG = DialogStartTutorial.class.getName();

    private DialogStartTutorial() {
    }
}
