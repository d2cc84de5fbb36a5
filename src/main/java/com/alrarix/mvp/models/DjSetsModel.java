/*
 * Lists a DJ's sets, plays a chosen set and reports which one was played. requestDjSets finds the
 * DJ in the background and caches it, and sendDjSetAnalytics sends only once that cache is set.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.DjSetsMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.DJ;
import com.alrarix.models.DjSong;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.analitcs.PlayerAnalitcs;
import com.draralor.imk.utils.Util;

import java.util.List;

/**
 * Model exposing business methods for {@link DjSetsMVP}.
 */
public class DjSetsModel extends BaseModel implements DjSetsMVP.Model {

    private final String djUserId;
    private DJ dj;

    public DjSetsModel(final Context context, String djUserId) {
        super(context);
        this.djUserId = djUserId;
    }

    /**
     * The streaming URL is the static-files host joined directly to the track path, with no
     * separator added, and it is set on the song before the song is handed to the player.
     */
    @Override
    public void play(final DjSong djSong) {
        djSong.setUrlStreaming(
                RequestMusicManager.getStaticFilesHost(context) + djSong.getUrlTrack()
        );
        PlayerMusicManager.getInstance().playDjSong(djSong);
    }

    /**
     * An unknown DJ yields null, not an empty list, delivered on the UI thread.
     */
    @Override
    public void requestDjSets(final GenericCallback<List<DjSong>> successCallback) {
        BackgroundUtil.executeLongTaskInBackground(() -> {
            final DJ foundDj = Util.findDjInApa(djUserId);
            dj = foundDj;
            final List<DjSong> djSongList = foundDj != null ? foundDj.getSongList() : null;
            BackgroundUtil.runOnUiThread(() -> successCallback.onSuccess(djSongList));
        });
    }

    @Override
    public void sendDjSetAnalytics(final DjSong djSong) {
        if (dj != null) {
            final String djSetAnalyticsLabel = "DJ.//*" + dj.getName() + ".//*" + djSong.getName();
            AnalyticsManager.getInstance(context).sendEvent(
                    PlayerAnalitcs.CATEGORY_PLAYER,
                    PlayerAnalitcs.ACTION_PLAY,
                    djSetAnalyticsLabel
            );
        }
    }
}
