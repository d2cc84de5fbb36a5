/*
 * Lets a host react to a genre or artist radio selection, each passing its arguments in a Bundle.
 */
package com.alrarix.interfaces;

import android.os.Bundle;

public interface HostActivityRadiosCallback {
    void onGenreRadioSelected(Bundle args);
    void onArtistRadioSelected(Bundle args);
}
