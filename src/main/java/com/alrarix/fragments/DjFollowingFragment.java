/*
 * A following list that asks the host to show back navigation each time it resumes.
 */
package com.alrarix.fragments;

import com.alrarix.profile.view.fragment.UserFollowingFragment;

public class DjFollowingFragment extends UserFollowingFragment {

    @Override
    public void onResume() {
        super.onResume();
        if (uiCallback != null) uiCallback.showBackNavigation(true);
    }
}
