package com.dalralio.boyuan.model;

import java.util.List;

/**
 * A buyer's return request: its id, the written reason and the photo URLs, which may be null.
 */
public class ReturnInfo {
	private String returnId;
	private String description;
	/**
	 * May be null; getImages returns this same list.
	 */
	private List images;

	public ReturnInfo(String returnId, String description, List images) {
		this.returnId = returnId;
		this.description = description;
		this.images = images;
	}

	public String getDescription() { return description; }
	public List getImages() { return images; }
}
