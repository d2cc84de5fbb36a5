/*
 * String constants for a migration status, limited by @StringDef so that lint flags any other
 * string wherever the annotation is applied.
 */
package com.alrarix.interfaces;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention means the annotation only drives compile-time checks and is dropped from the
 * class files.
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({LicenseStatus.NEW_VALUE_MIGRATED,LicenseStatus.PENDING_MIGRATED,LicenseStatus.COMPLETED_MIGRATED,LicenseStatus.NO_NEED_MIGRATED})
public @interface LicenseStatus {

	public static final String NEW_VALUE_MIGRATED = "new_value";
	public static final String PENDING_MIGRATED = "pending";
	public static final String COMPLETED_MIGRATED = "completed";
	public static final String NO_NEED_MIGRATED = "no_need_migrated";

}
