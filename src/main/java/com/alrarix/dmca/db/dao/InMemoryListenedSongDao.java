/*
 * Keeps listened songs in a list, giving ids from a counter that starts at 1. insert acts as an
 * upsert keyed by phonogramId: a match keeps its id and is replaced in place, otherwise the song
 * gets the next id. delete matches by id, and the one-hour purge reuses delete. getAll hands out
 * the backing list itself, so changes made through it change the store.
 */
package com.alrarix.dmca.db.dao;

import com.alrarix.dmca.db.model.ListenedSong;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class InMemoryListenedSongDao implements ListenedSongDao{
    /**
     * 3600000 ms. A song at timestamp 1000 is purged only when the given time exceeds 3601000.
     */
    private static final int ONE_HOUR_MS = 3600 * 1000;
    private List<ListenedSong> songs = new ArrayList<>();
    private int lastInsertedId = 0;

    private ListenedSong findById(int songId){
        for(ListenedSong song : songs){
            if(songId == song.getId()){
                return song;
            }
        }
        return null;
    }

    @Override
    public boolean delete(ListenedSong listenedSong) {
        ListenedSong foundSong = findById(listenedSong.getId());
        // Deletion is matched by id, so any object carrying the stored id removes the stored
        // entry.
        return foundSong != null && songs.remove(foundSong);
    }

    @Override
    public boolean deleteAll() {
        // Reports whether anything was actually removed, so an empty store yields false.
        boolean changed = !songs.isEmpty();
        songs.clear();
        return changed;
    }

    @Override
    public boolean deleteOneHourOldSongs(long timestamp) {
        boolean songsWereDeleted = false;
        // Iterate over a copy, since delete() removes from the list
        for(ListenedSong song : new ArrayList<>(songs)){
            if(timestamp > (song.getTimestamp() + ONE_HOUR_MS)){
                if(delete(song)){
                    songsWereDeleted = true;
                }
            }
        }
        return songsWereDeleted;
    }

    @Override
    public List<ListenedSong> getAll() {
        return songs;
    }

    @Override
    public int getAllSongsTotalPlayTime() {
        int sum = 0;
        for (ListenedSong song : songs){
            sum += song.getPlayTime();
        }
        return sum;
    }

    @Override
    public ListenedSong getByPhonogramId(String id) {
        for(ListenedSong song : songs){
            // Only ids that Util.isNotEmpty accepts can match, so a song whose phonogramId fails
            // that check never updates an existing entry and is always added anew.
            if(Util.isNotEmpty(id) && id.equals(song.getPhonogramId())){
                return song;
            }
        }
        return null;
    }

    private int nextInsertId(){
        return ++lastInsertedId;
    }

    @Override
    public boolean insert(ListenedSong listenedSong) {
        ListenedSong foundSong = getByPhonogramId(listenedSong.getPhonogramId());
        if(foundSong != null) {
            // The replacement takes over the old id and list position, so the counter is not
            // advanced for updates.
            listenedSong.setId(foundSong.getId());
            songs.set(songs.indexOf(foundSong), listenedSong);
            return true;
        }
        listenedSong.setId(nextInsertId());
        return songs.add(listenedSong);
    }
}
