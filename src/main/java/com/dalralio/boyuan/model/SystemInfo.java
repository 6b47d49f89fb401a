package com.dalralio.boyuan.model;

/**
 * The server's "system" block: the current app version with its notice and download link.
 */
public class SystemInfo {
	private String appId;
	private String link;
	private String notice;
	private String version;

	public void setAppId(String appId) { this.appId = appId; }
	/**
	 * The download link and the notice belong to the version held in version.
	 */
	public void setLink(String link) { this.link = link; }
	public String getLink() { return link; }
	public void setNotice(String notice) { this.notice = notice; }
	public String getNotice() { return notice; }
	public void setVersion(String version) { this.version = version; }
	public String getVersion() { return version; }
}
