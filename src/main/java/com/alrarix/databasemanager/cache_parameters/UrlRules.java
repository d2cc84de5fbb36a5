package com.alrarix.databasemanager.cache_parameters;

import androidx.annotation.IntDef;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.auto.value.AutoValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This AutoValue class represents the rules that apply to a cached url.
 */

@Entity(tableName = "cache_parameters")
@AutoValue
public abstract class UrlRules {

    /**
     * Left at 0 for new rules, which makes the insert assign a fresh id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public static UrlRules create(long time, String url, @Type int type) {
        return new AutoValue_UrlRules(time, url, type);
    }

    @AutoValue.CopyAnnotations
    public abstract long getTime();

    @AutoValue.CopyAnnotations
    public abstract String getUrl();

    @AutoValue.CopyAnnotations
    public abstract @Type int getType();

    /**
     * Annotation to indicate which rules will apply to the url.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(
            {
                    Type.UNKNOWN,
                    Type.LIFE_TIME,
                    Type.LIFE_MD5,
                    Type.MD5
            }
    )
    public @interface Type {
        // Stored in the plain int type column; MD5 is 2 and LIFE_MD5 is 3.
        int UNKNOWN = 0;
        int LIFE_TIME = 1;
        int LIFE_MD5 = 3;
        int MD5 = 2;
    }

}
