/*
 * Holds version settings read from JSON by Gson: the outer object maps its "default" key to one
 * nested VersionConfig, which carries two version strings and a minimum app version number.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

public class ApiVersionConfig {

	@SerializedName("default")
	private VersionConfig config;

	/**
	 * Starts with an empty VersionConfig, so getConfig has a value before any data is set.
	 */
	public ApiVersionConfig() {
		this.config = new VersionConfig();
	}

	public VersionConfig getConfig() {
		return config;
	}

	public void setConfig(VersionConfig config) {
		this.config = config;
	}

	/**
	 * Non-static inner class, so each instance is bound to an enclosing ApiVersionConfig;
	 * minAppVersion is 0 until set.
	 */
	public class VersionConfig {

		@SerializedName("current_br_version")
		private String currentBrVersion;

		@SerializedName("min_app_version")
		private int minAppVersion;

		@SerializedName("new_br_version")
		private String newBrVersion;

		public String getCurrentBrVersion() {
			return this.currentBrVersion;
		}

		public int getMinAppVersion() {
			return this.minAppVersion;
		}

		public String getNewBrVersion() {
			return this.newBrVersion;
		}

		public void setCurrentBrVersion(String currentBrVersion) {
			this.currentBrVersion = currentBrVersion;
		}

		public void setMinAppVersion(int minAppVersion) {
			this.minAppVersion = minAppVersion;
		}

		public void setNewBrVersion(String newBrVersion) {
			this.newBrVersion = newBrVersion;
		}
	}
}
