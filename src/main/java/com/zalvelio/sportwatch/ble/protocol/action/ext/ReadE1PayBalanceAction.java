/*
 * Reads a stored balance from the watch as one integer.
 */
package com.zalvelio.sportwatch.ble.protocol.action.ext;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.ByteUtil;

public class ReadE1PayBalanceAction extends BaseAction<Integer> {

    private int balance;

    private ReadE1PayBalanceAction() {
    }

    public static ReadE1PayBalanceAction newInstance() {
        return new ReadE1PayBalanceAction();
    }

    @Override
    public void onPrepareBodyData(byte[] data) {
        data[0] = 0x43;
        data[1] = 0x40;
    }

    @Override
    public void onParserResultData(byte[] data) {
        // The integer starts right after the two-byte reply header and is decoded with
        // getIntReverse.
        balance = ByteUtil.getIntReverse(data, 2);

    }

    @Override
    protected void notifyResult() {
        callbackResultSuccess(balance);
    }

    @Override
    public boolean isValidResultCode(byte[] data) {
        // The reply must echo the request bytes; 67 and 64 are 0x43 and 0x40 written in decimal.
        return data[0] == 67 && data[1] == 64;
    }
}
