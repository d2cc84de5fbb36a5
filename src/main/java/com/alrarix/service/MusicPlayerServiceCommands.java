/*
 * Sends named custom commands to MusicPlayerService, each through a throwaway MediaBrowserHelper
 * that connects, sends one command and disconnects. The four public methods differ only in the
 * action string they pass to sendMessage.
 */
package com.alrarix.service;

import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.utils.WazeUtils;

public class MusicPlayerServiceCommands {
    private static final String TAG=WazeUtils.class.getSimpleName();

    public static void offlineMode(Context context){
        GeneralLog.d(TAG,"wazeDisconnect ");
        sendMessage(context, "command_offline");
    }

    public static void onlineMode(Context context){
        GeneralLog.d(TAG,"wazeDisconnect ");
        sendMessage(context, "command_online");
    }

    public static void sendMessage(Context context, String action){
        // The anonymous helper is never stored. Once connected, it issues the action with no
        // extras and no result receiver, then calls onStop from inside its own connection
        // callback, ending the connection after a single send.
        new MediaBrowserHelper(context, MusicPlayerService.class){
            @Override
            public void onConnected(@NonNull MediaControllerCompat mediaController) {
                super.onConnected(mediaController);
                mediaController.sendCommand(action, null, null);
                onStop();
            }
        }.onStart();
    }

    public static void userLogin(Context context){
        GeneralLog.d(TAG,"wazeDisconnect ");
        sendMessage(context, "command_login");
    }

    public static void userLogout(Context context){
        GeneralLog.d(TAG,"wazeDisconnect ");
        sendMessage(context, "command_logout");
    }
}
