package com.zalvelio.sportwatch.ble.encslib;

/**
 * Categories of notifications.
 */

public class CategoryConst {
	/**
     * Category id for incoming call no't.
     */
    public static final byte CategoryIDIncomingCall = 1;
    /**
     * Category id for missing call no't.
     */
    public static final byte CategoryIDMissingCall = 2;
    /**
     * Category id for qq no't.
     */
    public static final byte CategoryIDQQ = 3;
    /**
     * Category id for sms no't.
     */
    public static final byte CategoryIDSMS = 4;
    /**
     * Category id for windows phone.
     */
    public static final byte CategoryIDWin = 5;
}
