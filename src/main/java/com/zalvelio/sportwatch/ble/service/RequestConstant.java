package com.zalvelio.sportwatch.ble.service;

/**
 * Broadcast actions between the watch service (MainService, RequestService) and the screens.
 */
public class RequestConstant {
	private static final String PREFIX = "com.elbevik.android4g2.ble.";

	/** A screen asks the watch service for a request (extras: request_key and its parameters). */
	public static final String ACTION_COMMAND = PREFIX + "ACTION_COMMAND";
	/** The answer to ACTION_COMMAND: request_key, callback_status and the result. */
	public static final String ACTION_COMMAND_CALLBACK = PREFIX + "ACTION_COMMAND_CALLBACK";
	/** The watch service asks the screens for something (service_request_key). */
	public static final String ACTION_COMMAND_SERVICE_REQUEST = PREFIX + "ACTION_COMMAND_SERVICE_REQUEST";
	/** Connection and sync state (ble_state_key). */
	public static final String ACTION_COMMAND_BLE_STATE = PREFIX + "ACTION_COMMAND_BLE_STATE";
	/** The connected watch's type (type_Parcel). */
	public static final String ACTION_COMMAND_WATCHTYPE = PREFIX + "ACTION_COMMAND_WATCHTYPE";
	public static final String ACTION_SYNC = PREFIX + "ACTION_SYNC";
	public static final String ACTION_EXTRA_ISSTART = "isStart";
	/** The login changed: the watch service reloads the bound watches. */
	public static final String ACTION_UPDATE_LOGINENTITY = PREFIX + "ACTION_UPDATE_LOGINENTITY";
	public static final String ACTION_FIND_PHONE = PREFIX + "ACTION_FIND_PHONE";
	public static final String ACTION_CAMERA = PREFIX + "ACTION_CAMERA";
	public static final String ACTION_RUNNING_START = PREFIX + "ACTION_RUNNING_START";
	public static final String ACTION_RUNNING_END = PREFIX + "ACTION_RUNNING_END";
	public static final String ACTION_HEART_VALUE_CHANGE = PREFIX + "ACTION_HEART_VALUE_CHANGE";
}
