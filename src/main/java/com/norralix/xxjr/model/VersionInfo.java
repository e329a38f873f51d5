/*
 * Wraps one AppEntity that describes an app release. It holds the version text, an int enforce
 * flag, a change log and a download URL, all read through getters.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

public class VersionInfo implements Serializable {

	private AppEntity app;

	public AppEntity getApp() {
		return app;
	}

	public static class AppEntity implements Serializable {
		private String version;
		private int enforce;
		private String changeLog;
		private String downloadUrl;

		public String getVersion() {
			return version;
		}
		public int getEnforce() {
			return enforce;
		}
		public String getChangeLog() {
			return changeLog;
		}
		public String getDownloadUrl() {
			return downloadUrl;
		}
	}
}
