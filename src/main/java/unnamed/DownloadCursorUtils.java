package unnamed;

import com.google.android.exoplayer2.offline.DownloadCursor;

/**
 * Utility class providing default implementations for DownloadCursor methods.
 */
public final class DownloadCursorUtils {

    /**
     * Check if cursor is positioned before the first row
     *
     * @param cursor DownloadCursor to check
     * @return true if cursor is before first position
     */
    public static boolean isBeforeFirst(DownloadCursor cursor) {
        // An empty cursor counts as before-first at any position.
        return cursor.getCount() == 0 || cursor.getPosition() == -1;
    }

    /**
     * Check if cursor is positioned after the last row
     *
     * @param cursor DownloadCursor to check
     * @return true if cursor is after last position
     */
    public static boolean isAfterLast(DownloadCursor cursor) {
        // Also true for any empty cursor. Otherwise only position == count, e.g. 3 for three rows,
        // counts as after-last.
        return cursor.getCount() == 0 || cursor.getPosition() == cursor.getCount();
    }

    /**
     * Check if cursor is positioned at the first row
     *
     * @param cursor DownloadCursor to check
     * @return true if cursor is at first position
     */
    public static boolean isFirst(DownloadCursor cursor) {
        // The count check keeps an empty cursor at position 0 from counting as first.
        return cursor.getPosition() == 0 && cursor.getCount() != 0;
    }

    /**
     * Check if cursor is positioned at the last row
     *
     * @param cursor DownloadCursor to check
     * @return true if cursor is at last position
     */
    public static boolean isLast(DownloadCursor cursor) {
        int count = cursor.getCount();
        // With count 0, count - 1 is -1, so without the count check an empty cursor at -1 would
        // count as last.
        return cursor.getPosition() == count - 1 && count != 0;
    }

    /**
     * Move cursor to the first row
     *
     * @param cursor DownloadCursor to move
     * @return result of moving the cursor to that position
     */
    public static boolean moveToFirst(DownloadCursor cursor) {
        return cursor.moveToPosition(0);
    }

    /**
     * Move cursor to the last row
     *
     * @param cursor DownloadCursor to move
     * @return result of moving the cursor to that position
     */
    public static boolean moveToLast(DownloadCursor cursor) {
        // On an empty cursor this asks for position -1; the result depends on moveToPosition.
        return cursor.moveToPosition(cursor.getCount() - 1);
    }

    /**
     * Move cursor to the next row
     *
     * @param cursor DownloadCursor to move
     * @return result of moving the cursor to that position
     */
    public static boolean moveToNext(DownloadCursor cursor) {
        // From the before-first position -1 this moves to row 0.
        return cursor.moveToPosition(cursor.getPosition() + 1);
    }

    /**
     * Move cursor to the previous row
     *
     * @param cursor DownloadCursor to move
     * @return result of moving the cursor to that position
     */
    public static boolean moveToPrevious(DownloadCursor cursor) {
        // From row 0 this asks for -1, the before-first position.
        return cursor.moveToPosition(cursor.getPosition() - 1);
    }
}
