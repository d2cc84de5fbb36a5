/*
 * Sends a one-time single-play setup request for this device and then asks the server whether
 * playback may continue, pausing a playing track and posting a bus event when it may not.
 * checkSinglePlay always runs setupSinglePlay first and queues CheckSinglePlayTask from its
 * callback, so a needed setup request completes before the check is issued. isFirstPlay is
 * persisted in disk storage and is set back to true when a check returns a false status, so the
 * next check sends setup again. isCheckingSinglePlay keeps a second check from starting until the
 * first one's request succeeds or fails.
 */
package com.alrarix.repository;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alrarix.events.SinglePlayEvent;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.CheckSinglePlayTask;
import com.alrarix.managers.request.tasks.SetupSinglePlayTask;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.services.responseClasses.StatusSinglePlay;

public class SinglePlayRepository {

    private final Context context;

    private boolean isFirstPlay;
    private boolean isCheckingSinglePlay;

    public SinglePlayRepository() {
        this(MyApplication.getAppContext());
    }

    public SinglePlayRepository(Context context) {
        this.context = context;
        // Defaults to true when nothing was stored, so a fresh install sends the setup request on
        // its first check.
        this.isFirstPlay = DiskUtility.getInstance().getValueDataStorage(context, "imu_key_is_first_play", true);
    }

    private boolean isOfflineMode() {
        return Connectivity.isOfflineMode(context);
    }

    public void checkSinglePlay() {

        // Offline, or with a check already in flight, the call returns without touching the flag.
        if (isOfflineMode() || this.isCheckingSinglePlay)
            return;

        this.isCheckingSinglePlay = true;

        setupSinglePlay(s -> {
            RequestTask requestTask = new CheckSinglePlayTask(context);
            // Both the success and failure listeners clear the in-flight flag; without either,
            // every later call would return at the guard above.
            requestTask.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<StatusSinglePlay>) statusSinglePlay -> {
                this.isCheckingSinglePlay = false;
                if (!statusSinglePlay.isStatus()) {
                    // A false status re-arms setup, so the next checkSinglePlay sends
                    // SetupSinglePlayTask again before checking.
                    setFirstPlay(true);

                    MediaInfo currentMediaInfo = PlayerMusicManager.getInstance().getCurrentMediaInfo();
                    // Only track playback is paused; other media types, or nothing playing, leave
                    // the player alone and post no event.
                    if (currentMediaInfo != null && currentMediaInfo.getMediaType() == MediaInfo.MediaType.TRACK){
                        PlayerMusicManager.getInstance().pause();

                        String deviceTitle = "";
                        int icon = 0;
                        // Any device value other than mobile or web posts the event with an empty
                        // title and icon 0.
                        if (statusSinglePlay.getPlayingDevice().equals("mobile")) {
                            icon = R.drawable.icon_devices;

                            deviceTitle = ApaManager.getInstance().getMetadata().getString("imu_dinlog_single_play_msg_continue_app");

                        } else if (statusSinglePlay.getPlayingDevice().equals("web")) {
                            icon = R.drawable.icon_desktop;
                            deviceTitle = ApaManager.getInstance().getMetadata().getString("imu_dinlog_single_play_msg_continue_web");
                        }

                        BusProvider.getInstance().post(new SinglePlayEvent(deviceTitle, icon));
                    }
                }
            });

            requestTask.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) error -> this.isCheckingSinglePlay = false);

            RequestMusicManager.getInstance().addRequest(requestTask);
        });
    }

    public void setFirstPlay(boolean isFirstPlay) {
        // Written to storage as well as the field, so the value carries over to the next
        // repository built with the same context.
        DiskUtility.getInstance().setValueDataStorage(context, "imu_key_is_first_play", isFirstPlay);
        this.isFirstPlay = isFirstPlay;
    }

    public void setupSinglePlay(@Nullable GenericCallback<String> callback){

        // The callback still fires, with an empty string, when setup is skipped, which lets
        // checkSinglePlay go straight to its check.
        if (!this.isFirstPlay || isOfflineMode()) {
            if (callback != null)
                callback.onSuccess("");
            return ;
        }

        RequestTask requestTask = new SetupSinglePlayTask(context);
        requestTask.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<String>) string -> {
            setFirstPlay(false);
            if (callback != null)
                callback.onSuccess(string);
        });

        // Failure also reports through onSuccess, with null, so a caller such as checkSinglePlay
        // proceeds to its check; isFirstPlay stays true, so setup is tried again next time.
        requestTask.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) error -> {
            if (callback != null)
                callback.onSuccess(null);
        });

        RequestMusicManager.getInstance().addRequest(requestTask);

    }
}
