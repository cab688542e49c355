/*
 * Downloads the track points of one GPS file and decodes them into a FileGpsDataHolder. readyWrite
 * sizes the transfer from the point count in the FileGpsCountDataHolder, at 12 bytes per point and
 * 17 payload bytes per packet. Each "P" packet carries a 16-bit packet number and 17 bytes, which
 * are copied to number times 17 in resultData. On the second timeout, missing numbers are
 * re-requested through GetFileGpsDataMissPagAction, and the action fails if the same request keeps
 * repeating. notifyResult then decodes every 12-byte point, valid or not, into the holder keyed by
 * its index.
 */
package com.zalvelio.sportwatch.ble.protocol.action.gps;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsCountDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsListNameHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.GpsDataEntity;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.util.ArrayList;
import java.util.List;

public class GetFileGpsDataAction extends BaseAction<FileGpsDataHolder> {
    private FileGpsListNameHolder mHolder;
    /**
     * Supplies the point count; it must hold the file's count result before readyWrite runs.
     */
    private FileGpsCountDataHolder countHolder;
    /**
     * Packet numbers already stored, as strings, used to skip duplicates and to find gaps.
     */
    private List<String> revicePackList = new ArrayList<>();
    private int packageSum = 0;
    /**
     * Buffer rounded up to whole packets, so the last packet's padding fits.
     */
    private byte[] resultData;
    /**
     * Total number of packets expected.
     */
    private int sum = 0;
    /**
     * Resends since the missing-packet request last changed.
     */
    private int retry = 0;
    /**
     * Copy of the previous resend request, compared against the next one.
     */
    private byte[] lastMisData;
    private FileGpsDataHolder mFileDataHolder ;

    private GetFileGpsDataAction() {
        super();
        setAction(0x04);
        mFileDataHolder = new FileGpsDataHolder();

    }

    @Override
    public void onPrepareBodyData(byte[] data) {
        data[0] = 0x43;
        data[1] = 0x02;
        System.arraycopy(mHolder.getFileNameCode(),0,data, 2, 7);

    }

    @Override
    public void onParserResultData(byte[] data) {
        String prefix = BleUtils.byteArrayToString(data, 1);
        LogPrinter.i("prefix :" + prefix);
        if ("P".equals(prefix)) { //单个pos数据包
            // The packet number is the 16-bit value at bytes 1 and 2; the payload starts at byte
            // 3.
            int packageNo = ByteUtil.getShort(data, 1);
            LogPrinter.i("packageSum :" + packageSum + " ,packageNo :" + packageNo);
            //如果包编号小于总包编号,则将17byte数据取出
            if (packageNo < sum && packageNo >= 0 &&  (!revicePackList.contains("" + packageNo))) {
                System.arraycopy(data, 3, resultData, packageNo * 17, 17);
                revicePackList.add(""+packageNo);
                packageSum++;
                if (sum > 1 ) {
                    // Progress is the share of distinct packets stored: with sum 8, the fourth
                    // packet reports 50.
                    int progress = packageSum*100/sum;
                    callbackProgressChanged(progress);
                } else {
                    callbackProgressChanged(100);
                }
            }


        }
    }

    @Override
    public boolean isValidResultCode(byte[] data) {
        if ("FILENAMEERROR".equals( BleUtils.byteArrayToString(data, "FILENAMEERROR".length()) ) ) {
            return false;
        }
        String prefix = BleUtils.byteArrayToString(data, 1);
        return "P".equals(prefix);
    }

    @Override
    public boolean isMultileResult() {
        return true;
    }

    @Override
    protected boolean isGoon() {
        boolean res = packageSum < sum + 1;
        if (!res) {
            LogPrinter.i("isGoon :" + res);
        }
        return res;
    }

    @Override
    public void readyWrite() {
        // Example: 10 points are 120 bytes, which need 8 packets (7*17 = 119), and the buffer
        // grows to 8*17 = 136 bytes.
        int byteLen = countHolder.getDataLen() * 12;
        sum = byteLen % 17 == 0 ? byteLen / 17 : byteLen / 17 + 1;
        byteLen = byteLen % 17 != 0 ? (byteLen / 17 + 1) * 17  : byteLen;
        resultData = new byte[byteLen];
        packageSum = 0;
        mFileDataHolder.clear();
        super.readyWrite();
    }

    public static GetFileGpsDataAction newInstance(FileGpsListNameHolder holder, FileGpsCountDataHolder countHolder) {
        GetFileGpsDataAction action = new GetFileGpsDataAction();
        action.mHolder = holder;
        action.countHolder = countHolder;
        return action;
    }

    @Override
    public void callbackToSecondTimeout() {
        byte[] misData = new byte[18];
        int index = 0;
        LogPrinter.i("revicePackList :" + revicePackList.size());
        // Collects at most 9 missing numbers, each written as a 16-bit value at index*2, filling
        // the 18 payload bytes of the resend command.
        for (int i = 0; i < sum; i++) {
            if (! revicePackList.contains(""+i) ) {
                LogPrinter.e("mispkg :" + i);
                ByteUtil.putShort(misData, (short) i, index * 2);
                index ++;
            }
            if (index >= 9)
                break;
        }
        if (index != 0   ) {
            byte[] misPkg =  GetFileGpsDataMissPagAction.mergeMisPkg(misData);
            // After more than three resends, an unchanged request means nothing new arrived, so
            // the action fails; any change resets the counter. The comparison covers all 20 bytes
            // of the request.
            if (lastMisData != null && retry > 3) {
                int diff = 0 ;
                for (int j = 0; j < lastMisData.length; j++) {
                    if (misPkg[j] != lastMisData[j]) {
                        diff++;
                    }
                }
                if (diff == 0) {
                    LogPrinter.e("misGpsPkg retry :" + retry +", fail");
                    callbackResultFail();
                    return;
                } else {
                    retry = 0;
                }
            }
            // Kept as a copy so the next timeout can compare against it.
            lastMisData = new byte[misPkg.length];
            System.arraycopy(misPkg, 0, lastMisData, 0, misPkg.length);
            writeChildAction(misPkg);
            retry ++;
        } else {
            super.callbackToSecondTimeout();
        }
    }

    @Override
    protected void notifyResult() {
        // Each point is 12 bytes at i*12; padding after the last point is not read.
        for (int i = 0; i < countHolder.getDataLen(); i++) {
            byte[] b = new byte[12];
            System.arraycopy(resultData, i*12 , b, 0, 12);
            GpsDataEntity entity = new GpsDataEntity();
            entity.setPointPackageNum(i);
            //获取纬度
            int latdu = BleUtils.byte2Int(b[0]);
            int latf1 = BleUtils.byte2Int(b[1]);
            int latf2 = BleUtils.byte2Int(b[2]);
            int latf3 = BleUtils.byte2Int(b[3]);
            char latNs = (char) (b[4] & 0x7f);
            StringBuffer latsb = new StringBuffer();
            latsb.append(latf1);
            latsb.append(".");
            if (latf2 < 10) {
                latsb.append("0");
            }
            latsb.append(latf2);
            if (latf3 < 10) {
                latsb.append("0");
            }
            latsb.append(latf3);
            // Minutes are rebuilt as text with the second and third bytes padded to two digits:
            // bytes 22, 31, 5, 7 give 31.0507 minutes, about 22.5175117 degrees.
            double latd = Double.parseDouble(latsb.toString());
            double lat = latdu + latd / 60d;

            //获取经度
            int londu = BleUtils.byte2Int(b[5]);
            int lonf1 = BleUtils.byte2Int(b[6]);
            int lonf2 = BleUtils.byte2Int(b[7]);
            int lonf3 = BleUtils.byte2Int(b[8]);
            char lonEw = (char) (b[9] & 0x7f);
            StringBuffer lonsb = new StringBuffer();
            lonsb.append(lonf1);
            lonsb.append(".");
            if (lonf2 < 10) {
                lonsb.append("0");
            }
            lonsb.append(lonf2);
            if (lonf3 < 10) {
                lonsb.append("0");
            }
            lonsb.append(lonf3);
            double lond = Double.parseDouble(lonsb.toString());
            double lon = londu + lond / 60d;

            // Altitude is the 16-bit value at bytes 10 and 11.
            int height = ByteUtil.getShort(b, 10);

            LogPrinter.i("lat :" + lat + ",latNs:" + latNs + ",lonEw :" + lonEw + ",long :" + lon + ",height :" + height);
            // Points with an unknown hemisphere letter or out of range are still added, with
            // norData false, so every index from 0 to dataLen-1 is added.
            if (latNs != 'N' && latNs != 'S') {
                entity.setNorData(false);
                mFileDataHolder.addSinglePackage(i+"",entity);
            } else {
                if (lonEw != 'E' && lonEw != 'W') {
                    entity.setNorData(false);
                    mFileDataHolder.addSinglePackage(i+"",entity);
                } else {
                    double longitude = -1;
                    double latitude = -1;
                    //纬度的范围非负， 纬度 0° 到 90°。 北极为 90° N，南极为 90° S。
                    //经度的范围在正负之间， 0° 到 (+/−) 180°。 沿本初子午线向东到 180° 为 E，向西为 W。

                    longitude =  lonEw == 'E' ? lon : -lon;
                    latitude = latNs == 'N' ? lat :-lat;
                    // Here the sign is applied before the range check, so the limits are -180 to
                    // 180 and -90 to 90, and no rounding is done.
                    if (longitude > 180 || longitude < -180 || latitude > 90 || latitude < -90) {
                        entity.setNorData(false);
                        mFileDataHolder.addSinglePackage(i+"",entity);
                    } else {
                        entity.setNorData(true);
                        entity.setAltitude(height);
                        entity.setLongitude(longitude);
                        entity.setLatitude(latitude);
                        mFileDataHolder.addSinglePackage(i+"",entity);
                    }
                }
            }
        }
        // The file name holder is attached only after all points are added.
        mFileDataHolder.setFileNameHolder(mHolder);
        callbackResultSuccess(mFileDataHolder);
    }

}
