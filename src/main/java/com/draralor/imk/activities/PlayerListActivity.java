package com.draralor.imk.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alrarix.activities.BaseActivity;
import com.draralor.imk.R;
import com.draralor.imk.view.ReproductionListFragment;

/**
 * The play queue over the player. It keeps a media connection of its own to the player service;
 * what the queue's screens pick (an album, an artist, a deleted list) goes back as this screen's
 * result.
 */
public class PlayerListActivity extends BaseActivity {

    private PlayerListMediaHelper mediaHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_list);
        mediaHelper = new PlayerListMediaHelper(this, this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.player_list_content, new ReproductionListFragment(), ReproductionListFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mediaHelper.onStart();
    }

    @Override
    public void onStop() {
        mediaHelper.onStop();
        super.onStop();
    }
}
