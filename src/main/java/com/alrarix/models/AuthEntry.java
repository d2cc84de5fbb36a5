/*
 * Models an authentication response as plain fields with getters and setters: a status code, a
 * message, an optional Errors block and an Entry with the request details. Entry field names use
 * snake case, matching keys such as api_version and device_id without annotations. STATUS_OK is
 * offered for comparison with getStatus; no method here makes that comparison.
 */
package com.alrarix.models;

public class AuthEntry {

	/**
	 * HTTP-style success code; status is 0 until set, so an unset status never equals it.
	 */
	public static final int STATUS_OK = 200;

	private Entry entry;
	private int status;
	private String message;
	private AuthEntry.Errors errors;

	public Entry getEntry() {
		return entry;
	}

	public Errors getErrors() {
		return errors;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

	public void setEntry(Entry entry) {
		this.entry = entry;
	}

	public void setErrors(Errors errors) {
		this.errors = errors;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Error details: a code, an exception text and a message, all strings that stay null when
	 * absent.
	 */
	public static class Errors {

		private String code;
		private String exception;
		private String message;

		public String getCode() {
			return code;
		}

		public String getException() {
			return exception;
		}

		public String getMessage() {
			return message;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setException(String exception) {
			this.exception = exception;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}

	/**
	 * Describes the device, account and client behind the authentication: identifiers, device make
	 * and model, platform, region, email and password. Every field is a string except profile, a
	 * boolean that is false until set.
	 */
	public static class Entry {

		private String api_version;
		private String auth_method;
		private String authpn;
		private String authpt;
		private String device_category;
		private String device_id;
		private String device_manufacturer;
		private String device_model;
		private String device_type;
		private String email;
		private String format;
		/**
		 * Held as a plain String and returned unchanged by getPassword.
		 */
		private String password;
		private String platform;
		private boolean profile;
		private String region;
		private String source;

		public String getApi_version() {
			return api_version;
		}

		public String getAuth_method() {
			return auth_method;
		}

		public String getAuthpn() {
			return authpn;
		}

		public String getAuthpt() {
			return authpt;
		}

		public String getDevice_category() {
			return device_category;
		}

		public String getDevice_id() {
			return device_id;
		}

		public String getDevice_manufacturer() {
			return device_manufacturer;
		}

		public String getDevice_model() {
			return device_model;
		}

		public String getDevice_type() {
			return device_type;
		}

		public String getEmail() {
			return email;
		}

		public String getFormat() {
			return format;
		}

		public String getPassword() {
			return password;
		}

		public String getPlatform() {
			return platform;
		}

		public String getRegion() {
			return region;
		}

		public String getSource() {
			return source;
		}

		/**
		 * The boolean getter uses the is prefix, unlike the getters for the string fields.
		 */
		public boolean isProfile() {
			return profile;
		}

		public void setApi_version(String api_version) {
			this.api_version = api_version;
		}

		public void setAuth_method(String auth_method) {
			this.auth_method = auth_method;
		}

		public void setAuthpn(String authpn) {
			this.authpn = authpn;
		}

		public void setAuthpt(String authpt) {
			this.authpt = authpt;
		}

		public void setDevice_category(String device_category) {
			this.device_category = device_category;
		}

		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}

		public void setDevice_manufacturer(String device_manufacturer) {
			this.device_manufacturer = device_manufacturer;
		}

		public void setDevice_model(String device_model) {
			this.device_model = device_model;
		}

		public void setDevice_type(String device_type) {
			this.device_type = device_type;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public void setFormat(String format) {
			this.format = format;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public void setProfile(boolean profile) {
			this.profile = profile;
		}

		public void setRegion(String region) {
			this.region = region;
		}

		public void setSource(String source) {
			this.source = source;
		}
	}
}
