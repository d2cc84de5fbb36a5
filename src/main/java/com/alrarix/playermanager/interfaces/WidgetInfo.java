package com.alrarix.playermanager.interfaces;

/**
 * Class to allow every media that can be shared on widget to pass their id and info
 *
 */

public interface WidgetInfo {

    /**
     * Identifier for the media
     *
     * @return Corresponding id
     */
    String getWidgetId();

    /**
     * Url of the image associated to the media
     *
     * @return Image url
     */
    String getWidgetImage();

    /**
     * Title of the media
     *
     * @return Title
     */
    String getWidgetTitle();

}
