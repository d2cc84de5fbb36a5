/*
 * Helpers for the home-screen music widget served by MusicWidgetProvider. updateWidget asks
 * AppWidgetManager for the ids of placed widgets and, when there are any, broadcasts an update
 * intent carrying those ids and an ActionType code in EXTRA_UPDATE_TYPE. tintImage returns a
 * recoloured copy of a bitmap.
 */
package com.alrarix.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.alrarix.receiver.MusicWidgetProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WidgetUtil {

    public static final int targetSize = 100;
    public static final String EXTRA_UPDATE_TYPE = "EXTRA_UPDATE_TYPE";

    /**
     * Returns an empty array when no widget of this provider is placed.
     */
    public static int[] getWidgetsIds(@NonNull Context context) {
        AppWidgetManager appWidgetManagerss = AppWidgetManager.getInstance(context);
        return appWidgetManagerss.getAppWidgetIds(new ComponentName(context, MusicWidgetProvider.class));
    }

    public static Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        // SRC_OVER puts the given colour over each source pixel. The result is drawn into a new
        // ARGB_8888 bitmap of the same size, and the input bitmap is left unchanged.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_OVER));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        canvasResult.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }

    public static void updateWidget(@NonNull Context context, int bundleAction) {
        // Does nothing when no widget is placed; the ids are fetched a second time for the extra.
        if (getWidgetsIds(context).length > 0) {
            Intent widgetUpdateIntent = new Intent(context, MusicWidgetProvider.class);
            widgetUpdateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            widgetUpdateIntent.putExtra(EXTRA_UPDATE_TYPE, bundleAction);
            widgetUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                    getWidgetsIds(context));
            context.sendBroadcast(widgetUpdateIntent);
        }
    }

    /**
     * Source-retained, so these values only guide lint checks on annotated parameters. At run time
     * they are plain ints carried in EXTRA_UPDATE_TYPE, and -1 is the only negative code.
     */
    @IntDef({ActionType.ACTION_UPDATE_ALL, ActionType.ACTION_CONNECTIVITY_CHANGE, ActionType.ACTION_FAVORITE, ActionType.ACTION_MEDIA_CHANGE,
            ActionType.ACTION_PLAYBACK_STATE_CHANGE, ActionType.ACTION_PLAYER_STATUS_CHANGE, ActionType.ACTION_PROGRESS, ActionType.ACTION_TOP_ALBUMS,
            ActionType.ACTION_TOP_PLAYLISTS, ActionType.ACTION_TOP_RADIOS, ActionType.ACTION_TOP_SINGLES, ActionType.ACTION_AD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
        int ACTION_UPDATE_ALL = -1;
        int ACTION_CONNECTIVITY_CHANGE = 0;
        int ACTION_FAVORITE = 2;
        int ACTION_MEDIA_CHANGE = 4;
        int ACTION_PLAYBACK_STATE_CHANGE = 5;
        int ACTION_PLAYER_STATUS_CHANGE = 6;
        int ACTION_PROGRESS = 7;
        int ACTION_TOP_ALBUMS = 8;
        int ACTION_TOP_PLAYLISTS = 9;
        int ACTION_TOP_RADIOS = 10;
        int ACTION_TOP_SINGLES = 11;
        int ACTION_AD = 12;
    }

}
