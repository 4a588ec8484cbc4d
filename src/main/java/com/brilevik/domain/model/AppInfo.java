/*
 * Set-only record: each of the four fields has a setter but no getter, so nothing in this class
 * reads them back.
 */
package com.brilevik.domain.model;

/**
 * An installed app, as listed by InfoUtil.getAllApps().
 */
public class AppInfo {

	private String appname;
	private String packagename;
	private String versionName;
	/**
	 * A number, kept apart from the text in versionName.
	 */
	private int versionCode;

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

}
