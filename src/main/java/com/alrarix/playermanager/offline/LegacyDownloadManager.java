/*
 * Operations on downloads keyed by a long id: check, delete, delete all, and read stored bytes.
 */
package com.alrarix.playermanager.offline;

public interface LegacyDownloadManager {
    void deleteAll();
    boolean exists(long id);
    boolean delete(long id);
    byte[] findDownloadedBytes(long id);
}
