package com.alrarix.playermanager.db.dao;

import com.alrarix.playermanager.db.model.DownloadError;

import java.util.List;

/**
 * Contract for per-track download failure records keyed by phonogram id, each carrying a retry
 * counter with an upper bound.
 */
@Deprecated
public interface DownloadErrorDao {

    /**
     * Inserts a {@link DownloadError} record
     * @param downloadError the object to update/insert in the database
     * @return {@code true} if insertion was successful.
     * {@code false} if max retry count is reached,
     * or a database error ( null value )
     */
    boolean insert(DownloadError downloadError);

    /**
     * Removes a download error record from the database
     * @param downloadError object that will be deleted
     * @return {@code true} if deletion was successful.
     */
    boolean delete(DownloadError downloadError);

    /**
     * Removes all download error records from the database
     * @return {@code true} if deletion was successful.
     */
    boolean deleteAll();

    /**
     * Checks if an entry exists in the database
     * @param downloadError object whose phonogram id is looked up
     * @return {@code true} if an entry with the the given phonogram id exists in the db
     */
    boolean exists(DownloadError downloadError);


    /**
     * Retrieves a download error record from the database
     * by the given track phonogram id
     * @param phonogramId phonogramId identifier of the desired record
     * @return a {@link DownloadError} object that matches the phonogramId
     * parameter, null if no record was found
     */
    DownloadError getByPhonogramId(int phonogramId);

    /**
     * gets all download error records saved on the database
     * @return all records on the database inside a List object.
     * The List will be empty if no records were found.
     */
    List<DownloadError> getAll();

    /**
     * Upper bound for the retry counter. insert returns false for a record that has already
     * reached it instead of incrementing it further.
     */
    int getMaxRetryCount();
}
