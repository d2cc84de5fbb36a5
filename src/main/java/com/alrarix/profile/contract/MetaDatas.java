/*
 * Supplies the display text, subtext and image for an EntitySocial.
 */
package com.alrarix.profile.contract;

public interface MetaDatas {

    String getImage();

    String getSubText();

    String getText();
}
