/*
 * Stores the first free play (phonogram id and time) in UserDataPersistentUtility storage, with a
 * per-instance cache in front of it. The boxed fields are null until loaded or set. Getters fill
 * them lazily from storage, with 0 as the fallback. setFirstPlay writes both the cache and
 * storage, and clear empties both, so the next read goes back to storage.
 */
package com.alrarix.dmca.db.dao;

import android.content.Context;

import com.alrarix.utils.UserDataPersistentUtility;
import com.draralor.imk.disk.AbstractsDisk;

public class DiskFirstPlayFreeDao implements FirstPlayFreeDao {
    private static final String FIRST_PLAY_KEY = "first_play_key";
    private static final String FIRST_PLAY_PHONOGRAM_KEY = "first_play_phonogram_key";

    private final Context context;

    /**
     * Null means "not read yet". Once filled, this instance no longer sees writes made to storage
     * by other instances.
     */
    private Long firstPlayTime;
    private Integer phonogramId;

    public DiskFirstPlayFreeDao(Context context) {
        this.context = context;
    }

    @Override
    public void clear() {
        // The cache is reset before the keys are removed, so a later getter reloads and does not
        // return the old values.
        firstPlayTime = null;
        phonogramId = null;
        AbstractsDisk abstractsDisk = new UserDataPersistentUtility();
        abstractsDisk.removeValueDataStorage(context, FIRST_PLAY_KEY);
        abstractsDisk.removeValueDataStorage(context, FIRST_PLAY_PHONOGRAM_KEY);
    }

    @Override
    public int getFirstPlayPhonogramId() {
        if(phonogramId == null){
            // Falls back to 0 when the key is absent, the same value InMemoryFirstPlayFreeDao
            // reports after clear.
            phonogramId = new UserDataPersistentUtility().getValueDataStorage(context, FIRST_PLAY_PHONOGRAM_KEY, 0);
        }
        return phonogramId;
    }

    @Override
    public long getFirstPlayTime() {
        if(firstPlayTime == null){
            firstPlayTime = new UserDataPersistentUtility().getValueDataStorage(context, FIRST_PLAY_KEY, 0L);
        }
        return firstPlayTime;
    }

    @Override
    public void setFirstPlay(int phonogramId, long playTime) {
        this.firstPlayTime = playTime;
        this.phonogramId = Integer.valueOf(phonogramId);
        AbstractsDisk abstractsDisk = new UserDataPersistentUtility();
        abstractsDisk.setValueDataStorage(context, FIRST_PLAY_KEY, playTime);
        abstractsDisk.setValueDataStorage(context, FIRST_PLAY_PHONOGRAM_KEY, phonogramId);
    }
}
