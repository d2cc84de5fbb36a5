package unnamed;

import com.draralor.imk.customviews.dialogs.DialogCustom;

import kotlin.jvm.functions.Function0;

public final class DialogTimerAction implements Function0 {

    public final DialogCustom dialog;

    public DialogTimerAction(DialogCustom dialogCustom) {
        this.dialog = dialogCustom;
    }

    @Override
    public final Object invoke() {
        // Closes the timer dialog held since construction. The return value is always null.
        this.dialog.dismiss();
        return null;
    }
}
