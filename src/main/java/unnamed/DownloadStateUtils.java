package unnamed;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;

/**
 * Utility class for download state conversions
 */
public final class DownloadStateUtils {

    /**
     * Get user-friendly label for download state
     *
     * @param state Download state
     * @return User-friendly label string
     */
    public static String getStateLabel(int state) {
        // Metadata is read before the switch, so every state, including unknown ones, makes this
        // lookup.
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();
        switch (state) {
            case 1:
                return metadata.getString("imu_dlw_downloaded");
            case 2:
                return metadata.getString("imu_dlw_queue_and_incomplete");
            case 3:
                return metadata.getString("list_item_menu_baixando");
            case 4:
                return metadata.getString("imu_dlw_incomplete");
            // States 0 and 5 share this fallback label with any unknown value.
            default:
                return metadata.getString("list_item_menu_baixar");
        }
    }

    /**
     * Convert download state to status code
     *
     * @param state Download state
     * @return Status code
     */
    public static int toStatusCode(int state) {
        // Several inputs collapse into one output here, so the result cannot be turned back into a
        // state.
        switch (state) {
            case 1:
                return 3;

            // States 2 and 4 both give 5.
            case 2:
            case 4:
                return 5;

            case 3:
                return 2;

            // States 0 and 5 and any unknown value give 0.
            default:
                return 0;
        }
    }

    /**
     * Get state name
     *
     * @param state Download state
     * @return State name string
     */
    public static String getStateName(int state) {
        switch (state) {
            case 1:
                return "COMPLETED";
            case 2:
                return "ENQUEUED";
            case 3:
                return "DOWNLOADING";
            case 4:
                return "INCOMPLETE";
            case 5:
                return "UNAVAILABLE";
            case 0:
                return "IDLE";
            // Any value outside 0 to 5 gives "Unknown", for example -1 or 6.
            default:
                return "Unknown";
        }
    }
}
