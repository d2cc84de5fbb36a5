/*
 * Single-method callback that starts an update validation with an optional APA listener.
 */
package com.alrarix.upgrade.interfaces;

import com.alrarix.managers.ApaManager;

public interface UpdateListener {
    void validateUpdate(ApaManager.ApaListener apaListener);
}
