package unnamed;

import com.draralor.imk.interfaces.SMSReceiverCallback;

/**
 * Static form of SMSReceiverCallback.onApiSuccess for callbacks that take no action when the
 * activation request succeeds. self is ignored, so forwarding here has no effect.
 */
public final class ApiSuccessNavigator {

    public static void navigate(SMSReceiverCallback self) {
    }
}
