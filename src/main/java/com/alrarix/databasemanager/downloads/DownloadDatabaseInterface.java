package com.alrarix.databasemanager.downloads;

/**
 * Work the downloads database hands back to its owner while migrating: the 5→6 step calls
 * migrateLicenses once the expiration and status columns exist.
 */
public interface DownloadDatabaseInterface {

    void migrateLicenses();
}
