/*
 * Reads the transit card balance from an E1 watch. It sends the two-byte command 'C','@' and
 * accepts only a reply that echoes those bytes. The balance is the int that ByteUtil.getIntReverse
 * reads from offset 2, and notifyResult reports it.
 */
package com.zalvelio.sportwatch.ble.action.ext;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.ByteUtil;

/**
 * 读取E1手表的公交卡的卡中余额
 * 
 *
 */
public class ReadE1PayBalanceAction extends BaseAction<Integer> {

    private int balacne;

    private ReadE1PayBalanceAction() {
    }

    public static ReadE1PayBalanceAction newInstance() {
        return new ReadE1PayBalanceAction();
    }

    @Override
    public void onPrepareBodyData(byte[] data) {
        data[0] = 'C';
        data[1] = '@';
    }

    @Override
    public void onParserResultData(byte[] data) {
        balacne = ByteUtil.getIntReverse(data, 2);
    }

    @Override
    protected void notifyResult() {
        callbackResultSuccess(balacne);
    }

    @Override
    public boolean isValidResultCode(byte[] data) {
        return data[0] == 'C' && data[1] == '@';
    }
}
