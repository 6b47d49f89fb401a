/*
 * Serializable base holding a user's nickname, avatar address, token and a login flag that starts
 * false; Store, and through it Goods, inherits these fields and accessors.
 */
package com.dalralio.boyuan.model;

import java.io.Serializable;

public class UserBase implements Serializable {
	private String nickname;
	private String avatarUrl;
	private String token;
	private boolean loggedIn = false;
	
	public String getNickname() { return nickname; }
	public String getAvatarUrl() { return avatarUrl; }
	public String getToken() { return token; }
	public boolean getLoggedIn() { return loggedIn; }
	public void setLoggedIn(boolean loggedIn) { this.loggedIn = loggedIn; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
	public void setToken(String token) { this.token = token; }
}
