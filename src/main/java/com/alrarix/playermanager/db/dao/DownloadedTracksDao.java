package com.alrarix.playermanager.db.dao;

import com.alrarix.models.TrackVO;

import java.util.List;

/**
 * Persists successfully downloaded tracks, one record per phonogram id, with each track stored as
 * its JSON serialization.
 */
public interface DownloadedTracksDao {

    /**
     * Inserts a successfully downloaded track
     *
     * @param trackVO the object to insert on the table
     * NOTE: If the offline license keys are null false will be returned
     * @return {@code true} if insert was successful
     */
    boolean insert(TrackVO trackVO);

    /**
     * Removes a successfully downloaded track
     *
     * @param idPhonogram the idPhonogram whose record will be deleted
     * @return {@code true} if deletion was successful
     */
    boolean delete(int idPhonogram);

    /**
     * Removes all downloaded track records from the database
     *
     * @return {@code true} if deletion was successful
     */
    boolean deleteAll();

    /**
     * gets all successfully downloaded tracks saved on the database
     *
     * @return all records on the table inside a List object.
     */
    List<TrackVO> getAll();

    /**
     * gets a download track whose phonogramId matches the one provided
     * @param phonogramId the argument that will be matched when searching.
     * @return a TrackVO(model) instance if a record was found.
     */
    TrackVO getByPhonogramId(int phonogramId);
}
