/*
 * Describes one row of the recently_played table, keyed by entityId, with its type, its status and
 * the time it was last played. Instances are built through the two create methods, which fill the
 * AutoValue-generated subclass. Room calls the second method when reading rows and then sets
 * entityId. The nested Type and Status annotations limit the strings callers may pass, and have
 * source retention, so they are checked only by lint.
 */
package com.alrarix.databasemanager.recently_played;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.auto.value.AutoValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@AutoValue
@Entity(tableName = "recently_played")
public abstract class EntityInfo {

    /**
     * This field sits outside the AutoValue properties, so it is mutable, is passed to no
     * constructor and takes no part in equals or hashCode.
     */
    @NonNull
    @PrimaryKey
    private String entityId;

    @Type
    @AutoValue.CopyAnnotations
    public abstract String getEntityType();

    @Ignore
    @AutoValue.CopyAnnotations
    public abstract String getId();

    @Ignore
    @AutoValue.CopyAnnotations
    public abstract String getTitle();

    @Ignore
    @AutoValue.CopyAnnotations
    public abstract String getSubtitle();

    @Ignore
    @AutoValue.CopyAnnotations
    public abstract String getImage();

    @Status
    @ColumnInfo(name = "status")
    @AutoValue.CopyAnnotations
    public abstract String getStatus();

    @AutoValue.CopyAnnotations
    public abstract Calendar getCurrentTime();

    /**
     * Title, subtitle and image are left empty. The id passed here is what
     * RecentlyPlayedDao.insertEntityInfo uses to look up the stored row.
     */
    public static EntityInfo create(String type,
                                    String id,
                                    @Status String status,
                                    Calendar currentTime) {
        return new AutoValue_EntityInfo(type, status, id,
                "", "", "",
                currentTime);
    }

    /**
     * Rebuilds a stored row: Room passes the stored columns here and sets entityId afterwards.
     * Title, subtitle, image and id are not stored and come back as empty strings.
     */
    public static EntityInfo create(String entityType, @Status String status, Calendar currentTime) {
        return new AutoValue_EntityInfo(entityType, status, "", "", "", "", currentTime);
    }

    public static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static String DATE_FORMAT_TO_SEND = "yyyy-MM-dd HH:mm:ssZZZZZ";

    @SuppressLint("SimpleDateFormat")
    public String getDateFormat() {
        // The output is the date and time followed by the zone offset, and a null time gives an
        // empty string.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_TO_SEND);
        Calendar calendar = getCurrentTime();
        String currentTime = "";
        if (calendar != null) {
            currentTime = sdf.format(calendar.getTime());
        }
        return currentTime;
    }

    @NonNull
    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(@NonNull String entityId) {
        this.entityId = entityId;
    }

    @StringDef({Type.ARTIST, Type.ALBUM, Type.RADIO, Type.TRACKS, Type.PLAYLIST,
                Type.UNKNOWN, Type.FAVORITE_SONGS, Type.MORE_OPTIONS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        String ARTIST = "artist";
        String ALBUM = "album";
        String RADIO = "radio";
        String TRACKS = "tracks";
        String PLAYLIST = "playlist";
        String UNKNOWN = "unknown";
        String FAVORITE_SONGS = "favorite_list";
        String MORE_OPTIONS = "options";
    }

    @StringDef({Status.COMPLETE, Status.INCOMPLETE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        String COMPLETE = "complete";
        String INCOMPLETE = "incomplete";
    }

}
