/*
 * Separates a tap on an UpsellInput from a tap on its arrow; both report the input's position.
 */
package com.alrarix.interfaces;

import com.alrarix.components.UpsellInput;

public interface UpsellInputListener {
    void onUpsellInputSelected(UpsellInput input, int inputPosition);
    void onUpsellArrowSelected(UpsellInput input, int inputPosition);
}
