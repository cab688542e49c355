/*
 * Queries the summary of one GPS file and fills a FileGpsCountDataHolder with distance, calories,
 * duration, point count and, on newer watches, heart rate. The request is 0x43 0x07 plus the
 * file's 7-byte name code, and only a reply starting with "C" and 0x07 is parsed. isNewWatch,
 * fixed in newInstance, selects one of two reply layouts. The point count stored here is what
 * GetFileGpsDataAction reads to size its transfer.
 */
package com.zalvelio.sportwatch.ble.protocol.action.gps;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsCountDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsListNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

public class GetFileGpsDataCountAction extends BaseAction<FileGpsCountDataHolder> {
    private FileGpsListNameHolder mHolder;
    private FileGpsCountDataHolder mFileCountDataHolder;
    private boolean isNewWatch = false;

    private GetFileGpsDataCountAction() {
        super();
        mFileCountDataHolder = new FileGpsCountDataHolder();
        setAction(0x09);
    }

    @Override
    public void onPrepareBodyData(byte[] data) {
        data[0] = 0x43;
        data[1] = 0x07;
        System.arraycopy(mHolder.getFileNameCode(),0,data, 2, 7);
    }

    @Override
    public void onParserResultData(byte[] data) {
        String prefix = BleUtils.byteArrayToString(data, 1);
        LogPrinter.e("countData :" + BleUtils.byteArrayToHexString(data));
        LogPrinter.i("prefix :" + prefix);
        // New layout: 32-bit distance at byte 2, 32-bit calories at 6, seconds, minutes and hours
        // at 10 to 12, 16-bit point count at 13, and maximum and average heart rate at 15 and 16.
        if ("C".equals(prefix) && data[1] == 0x07) {
            if (isNewWatch) {
                int distance = ByteUtil.getInt(data, 2);
                int kcal = ByteUtil.getInt(data, 6);
                int s = BleUtils.byte2Int(data[10]);
                int m = BleUtils.byte2Int(data[11]);
                int h = BleUtils.byte2Int(data[12]);

                int dataLen = ByteUtil.getShort(data, 13);
                int ins = distance | (s & 0x0000);
                int maxBpm = BleUtils.byte2Int(data[15]);
                int avgBpm = BleUtils.byte2Int(data[16]);

                mFileCountDataHolder.setAvgBpm(avgBpm);
                mFileCountDataHolder.setMaxBpm(maxBpm);
                // A distance of 655350 or more reports 0; smaller values are multiplied by 10.
                // Calories are divided by 10 with integer division, so 1234 becomes 123.
                mFileCountDataHolder.setDistance(ins >= 655350 ? 0 : ins * 10);
                mFileCountDataHolder.setKcal(kcal/10);
                mFileCountDataHolder.setDataLen(dataLen);
                // Example: h 1, m 2, s 3 give 3723 seconds.
                int totalSec = h*60*60 + m*60 + s;
                mFileCountDataHolder.setTotalSec(totalSec);
                LogPrinter.e(mFileCountDataHolder.toString());
            } else {
                // Old layout: 16-bit distance at byte 2, 32-bit calories at 4, and 16-bit point
                // count at 8; no duration is sent.
                int distance = ByteUtil.getShort(data , 2);
                int kcal = ByteUtil.getInt(data, 4);
                int dataLen = ByteUtil.getShort(data, 8);

                // The mask reads distance as unsigned 16 bits; 65535 maps to 0, and other values
                // are multiplied by 100.
                mFileCountDataHolder.setDistance((distance & 0x0000ffff) == 65535 ? 0 : (distance & 0x0000ffff) * 100);
                mFileCountDataHolder.setKcal(kcal / 10);
                mFileCountDataHolder.setDataLen(dataLen);
                // Duration is derived as ten seconds per point, so 360 points give 3600 seconds.
                mFileCountDataHolder.setTotalSec(dataLen*10);
            }
        }
    }

    @Override
    public boolean isValidResultCode(byte[] data) {
        if ("FILENAMEERROR".equals( BleUtils.byteArrayToString(data, "FILENAMEERROR".length()) ) ) {
            return false;
        }
        String prefix = BleUtils.byteArrayToString(data, 1);
        return "C".equals(prefix) && data[1] == 0x07;
    }

    @Override
    public void readyWrite() {
        // Only attaches the file name holder to the result.
        mFileCountDataHolder.setFileNameHolder(mHolder);
    }

    public static GetFileGpsDataCountAction newInstance(FileGpsListNameHolder holder, boolean isNewWatch) {
        GetFileGpsDataCountAction action = new GetFileGpsDataCountAction();
        action.mHolder = holder;
        action.isNewWatch = isNewWatch;
        return action;
    }

    @Override
    protected void notifyResult() {
        // The watch type is recorded on the result.
        mFileCountDataHolder.setNewWatch(isNewWatch);
        callbackResultSuccess(mFileCountDataHolder);

    }


}
