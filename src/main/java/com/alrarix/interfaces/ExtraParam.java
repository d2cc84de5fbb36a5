/*
 * Parameter object that must render itself as a JSON string; because it extends Serializable,
 * implementers' fields must be serializable too.
 */
package com.alrarix.interfaces;

import java.io.Serializable;

public interface ExtraParam extends Serializable {
    String toJson();
}
