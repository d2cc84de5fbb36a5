package unnamed;

import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.view.ViewAlert;

import kotlin.jvm.functions.Function0;

public final class DialogTimerAction implements Function0 {

    public final DialogCustom dialog;

    public DialogTimerAction(DialogCustom dialogCustom) {
        this.dialog = dialogCustom;
    }

    @Override
    public final Object invoke() {
        // Runs the ViewAlert handler on the dialog held since construction. The return value is
        // always null.
        ViewAlert._lambda$showDialogTimer$2(this.dialog);
        return null;
    }
}
