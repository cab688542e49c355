/*
 * Asks the watch for its identity reply and reports true only when the reply names EZON0002 and
 * carries the PR marker in bytes 8 and 9. Any other reply leaves the result false.
 */
package com.zalvelio.sportwatch.ble.protocol.action.ext;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

public class CheckS3IsResetStateAction extends BaseAction<Boolean> {

    private boolean result = false;

    public CheckS3IsResetStateAction() {
        setAction(0x02);
    }

    @Override
    public void onPrepareBodyData(byte[] data) {
        data[0] = 67;
        data[1] = 0;
    }

    @Override
    public void onParserResultData(byte[] data) {
        byte[] head = new byte[4];
        System.arraycopy(data, 0, head, 0, 4);
        StringBuffer watchSb = new StringBuffer();
        watchSb.append(new String(head));
        // Each byte is appended as unpadded hex, so matching 0002 needs bytes 4 to 7 to be 0, 0, 0
        // and 2. A byte such as 0x10 adds two characters and cannot match.
        watchSb.append(Integer.toHexString(data[4]));
        watchSb.append(Integer.toHexString(data[5]));
        watchSb.append(Integer.toHexString(data[6]));
        watchSb.append(Integer.toHexString(data[7]));
        StringBuffer sb = new StringBuffer();
        sb.append(BleUtils.byteArrayToString(data, 8, 2));
        LogPrinter.e("CheckS3IsResetStateAction result :" + sb.toString() + ", watchSb:"+watchSb);
        if ("PR".equals(sb.toString()) && watchSb.toString().equals("EZON0002")) {
            result = true;
        }
    }

    @Override
    public boolean isValidResultCode(byte[] data) {
        // Every reply is accepted, so parsing alone decides the result.
        return true;
    }

    @Override
    protected void notifyResult() {
        callbackResultSuccess(result);
    }
}
