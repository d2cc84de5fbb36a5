/*
 * Declares a separate activity that inherits all of ResponsiveUIActivity's behavior unchanged.
 */
package com.draralor.imk.activities;

public class ResponsiveUIFixedActivity extends ResponsiveUIActivity {
}
