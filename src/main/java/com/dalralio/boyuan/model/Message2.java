/*
 * Serializable message with title, content, sender, receiver, id and send time as strings, plus an
 * integer status; the title and messageId can be set but have no getter here.
 */
package com.dalralio.boyuan.model;

import java.io.Serializable;

public class Message2 implements Serializable {
	private String title;
	private String content;
	private String sender;
	private String messageId;
	private String sendTime;
	private String receiver;
	/**
	 * Starts at -1 rather than the int default of 0 and keeps that value until setStatus is
	 * called.
	 */
	private int status = -1;
	
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getSender() { return sender; }
	public void setSender(String sender) { this.sender = sender; }
	public String getSendTime() { return sendTime; }
	public void setSendTime(String sendTime) { this.sendTime = sendTime; }
	public String getReceiver() { return receiver; }
	public void setReceiver(String receiver) { this.receiver = receiver; }
	public void setMessageId(String messageId) { this.messageId = messageId; }
}
