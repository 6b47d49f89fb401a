package com.dalralio.boyuan.model;

import java.io.Serializable;

/**
 * createTime is a long timestamp whose unit is not fixed here.
 */
public class Notice implements Serializable {
	/**
	 * Text fields default to "" so display code need not check for null; sender alone may still be
	 * null.
	 */
	private String title = "";
	private String content = "";
	private long createTime;			// 时间戳
	/**
	 * Defaults to 0.
	 */
	private int readStatus = 0;			// 已读、未读
	private String sender;
	private int type;					// 消息类型
	private String linkUrl = "";
	private String imageUrl = "";
	
	public String getTitle() { return title; }
	public void setType(int type) { this.type = type; }
	public void setCreateTime(long time) { this.createTime = time; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setReadStatus(int read){ this.readStatus = read; }
	public void setContent(String content) { this.content = content; }
	public int getType() { return type; }
	public void setImageUrl(String imgUrl){ this.imageUrl = imgUrl; }
	public String getImageUrl(){ return this.imageUrl; }
	public void setLinkUrl(String url) { this.linkUrl = url; }
	public long getCreateTime() { return createTime; }
	public void setSender(String sender) { this.sender = sender; }
	public String getLinkUrl() { return linkUrl; }
	
	public String getSender() { return sender; }
	public int getReadStatus() { return readStatus; }

	// A stock reminder is kept in a Notice. The reminder names below use the same fields as
	// ReminderManager writes to the reminder table: type is the row id, linkUrl the uid, imageUrl
	// the full date-time text, createTime the alarm time, title the reminder text, content the
	// goods name, sender the goods unit and readStatus the goods number.
	public void setId(int id) { this.type = id; }
	public void setUid(String uid) { this.linkUrl = uid; }
	public void setFullDateTime(String fullDateTime) { this.imageUrl = fullDateTime; }
	public void setLongTime(long time) { this.createTime = time; }
	public void setRemindContent(String remindContent) { this.title = remindContent; }
	public void setGoodsName(String goodsName) { this.content = goodsName; }
	public void setGoodsUnit(String goodsUnit) { this.sender = goodsUnit; }
	public void setGoodsNum(int goodsNum) { this.readStatus = goodsNum; }
	public long getRemindTime() { return createTime; }
	public String getRemindText() { return title; }
	public String getGoodsName() { return content; }
	public int getGoodsNum() { return readStatus; }
}
