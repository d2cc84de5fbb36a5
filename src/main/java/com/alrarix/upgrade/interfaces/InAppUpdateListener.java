package com.alrarix.upgrade.interfaces;

/**
 * Callback carrying the result code of an in-app update request.
 */
public interface InAppUpdateListener {

    /**
     * Next action after result.
     *
     * @param resultCode the result code
     */
    void nextFlow(int resultCode);
}
