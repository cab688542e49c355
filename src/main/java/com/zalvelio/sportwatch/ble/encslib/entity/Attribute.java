package com.zalvelio.sportwatch.ble.encslib.entity;

/**
 * How an app's notifications are relayed: its package, the watch category they show under and
 * the event flag of the notification event.
 */
public class Attribute {

	private final String packageName;
	private final int categoryID;
	private final int eventFlag;

	public Attribute(String packageName, int categoryID, int eventFlag) {
		this.packageName = packageName;
		this.categoryID = categoryID;
		this.eventFlag = eventFlag;
	}

	public int getCategoryID() {
		return categoryID;
	}
}
