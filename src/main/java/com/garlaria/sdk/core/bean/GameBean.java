/*
 * Plain data holder for one app entry: its name, category name, icon URL and download URL, each a
 * string that stays null until its setter is called.
 */
package com.garlaria.sdk.core.bean;

public class GameBean {
     private String appName; //应用名称
     private String categoryName; //分类名称
     private String iconUrl; //应用图标
     private String downloadUrl; //下载地址
	
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	/**
	 * Unset fields appear as the text "null", because string concatenation turns null references
	 * into that word.
	 */
	@Override
	public String toString() {
		return "GameBean [appName=" + appName + ", categoryName="
				+ categoryName + ", iconUrl=" + iconUrl + ", downloadUrl="
				+ downloadUrl + "]";
	}
}
