/*
 * Downloads the checkpoint records of one GPS file from the watch and turns them into
 * FileGpsCheckinHolder objects. The request carries command bytes 0x43 0x05 and the file's 7-byte
 * name code. The watch answers with "P" packets, each holding a one-byte packet number and 18 data
 * bytes that are copied into allData at number times 18. If packets are still missing at the
 * second timeout, their numbers are re-requested through GetFileGpsCheckinPointDataMissPagAction.
 * Once all packets arrive, notifyResult cuts allData into fixed-size records of 22 or 26 bytes,
 * decodes position, times, distance and calories, and keeps only records with a valid position.
 */
package com.zalvelio.sportwatch.ble.protocol.action.gps;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsCheckinHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.FileGpsListNameHolder;
import com.zalvelio.sportwatch.ble.protocol.action.gps.entity.GpsDataEntity;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GetFileGpsCheckinPointDataAction extends BaseAction<List<FileGpsCheckinHolder>> {

    /**
     * File whose name code is sent in the request; its date is the start time that record
     * durations are added to.
     */
    private FileGpsListNameHolder mHolder;
    /**
     * Reassembly buffer sized in readyWrite from fullPackage(); packet n fills bytes n*18 to
     * n*18+17.
     */
    private byte[] allData;
    /**
     * Numbers of packets already stored, kept as strings, so a repeated packet is neither copied
     * nor counted twice.
     */
    private List<String> mCheckinData = new ArrayList<>();
    /**
     * Count of distinct packets stored; it drives both progress and isGoon.
     */
    private int packageSum = 0;
    /**
     * Number of records the buffer is sized for.
     */
    private int CHECKIN_POINT_NUM = 50;
    private final int PACKAGE_OLD_VERSION = 22;
    private final int PACKAGE_NEW_VERSION = 26;
    /**
     * Record size in bytes; set it through setIsNewOTAVersion before readyWrite, because
     * readyWrite sizes allData from it.
     */
    private int packageLength = PACKAGE_OLD_VERSION;

    /**
     * Formats each record's clock time as day of month, hours, minutes and seconds, in US locale.
     */
    private SimpleDateFormat format = new SimpleDateFormat("ddHHmmss", Locale.US);
    /**
     * Running total of the durations of kept records, reset at the start of notifyResult.
     */
    private int sumDuration = 0;

    private GetFileGpsCheckinPointDataAction() {
        super();
        setAction(0x08);
    }

    /**
     * The 26-byte record adds four pause-time bytes at offsets 22 to 25, which notifyResult reads
     * only in that case.
     */
    public void setIsNewOTAVersion(boolean isNewVersion){
        if (isNewVersion){
            packageLength = PACKAGE_NEW_VERSION;
        }else {
            packageLength = PACKAGE_OLD_VERSION;
        }
    }

    public static GetFileGpsCheckinPointDataAction newInstance(FileGpsListNameHolder holder) {
        GetFileGpsCheckinPointDataAction action = new GetFileGpsCheckinPointDataAction();
        action.mHolder = holder;
        return action;
    }

    @Override
    public void onPrepareBodyData(byte[] data) {
        data[0] = 0x43;
        data[1] = 0x05;
        // The name code fills bytes 2 to 8 of the request, right after the two command bytes.
        System.arraycopy(mHolder.getFileNameCode(),0,data, 2, 7);
    }

    @Override
    public void onParserResultData(byte[] data) {
        String prefix = BleUtils.byteArrayToString(data, 1);
        if ("P".equals(prefix)) { //单个数据包
            int packageNo = BleUtils.byte2Int(data[1]);
            try {
                //如果包编号小于总包编号,则将18byte数据取出
                if (!mCheckinData.contains(""+packageNo) && packageNo < fullPackage() ) {
                    System.arraycopy(data, 2, allData, packageNo*18, 18);
                    // Progress is computed before packageSum is incremented, so the first packet
                    // reports 0 and the last reports 100; with 62 packets the 62nd gives
                    // 61*100/61.
                    int progress = packageSum * 100 / (fullPackage() - 1);
                    packageSum++;
                    mCheckinData.add(""+packageNo);
                    callbackProgressChanged(progress);
                }
            } catch (Exception e) {
                e.printStackTrace();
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
    public void callbackToSecondTimeout() {
        byte[] misData = new byte[18];
        int index = 0;
        // Collects up to 18 missing packet numbers in ascending order, one byte each, which
        // exactly fills the 18 payload bytes of the 20-byte resend command.
        for (int i = 0; i < fullPackage(); i++) {
            if (!mCheckinData.contains(""+i)) {
                misData[index] = BleUtils.int2Byte(i);
                index++;
            }
            if (index >= 18)
                break;
        }
        // When nothing is missing, the base class handles the timeout.
        if (index != 0) {
            byte[] misPkg = GetFileGpsCheckinPointDataMissPagAction.mergeMisPkg(misData);
            writeChildAction(misPkg);
        } else {
            super.callbackToSecondTimeout();
        }
    }

    @Override
    protected boolean isGoon() {
        // Receiving continues until every packet number below fullPackage() has been stored once.
        return packageSum < fullPackage() ;
    }

    @Override
    public boolean isMultileResult() {
        return true;
    }

    @Override
    public void readyWrite() {
        packageSum = 0;
        mCheckinData.clear();
        // Resetting state here lets the same action be written again; the buffer length follows
        // the current packageLength.
        allData = new byte[fullPackage() * 18];
        super.readyWrite();
    }

    /**
     * Number of 18-byte packets needed to hold CHECKIN_POINT_NUM records, rounded up: 22*50 = 1100
     * bytes gives 62 packets, and 26*50 = 1300 bytes gives 73.
     */
    private int fullPackage() {

            return (packageLength * CHECKIN_POINT_NUM % 18 == 0 ? packageLength * CHECKIN_POINT_NUM / 18 : packageLength * CHECKIN_POINT_NUM / 18 + 1);

    }

    @Override
    protected void notifyResult() {
        List<FileGpsCheckinHolder> result = new ArrayList<>();
        // Records that fit in the received bytes, rounded down: 62*18/22 = 1116/22 = 50 and
        // 73*18/26 = 1314/26 = 50, so the trailing padding bytes are ignored.
        int index = fullPackage() * 18 / packageLength;
        sumDuration = 0;
        for (int i = 0; i < index; i++) {
            FileGpsCheckinHolder holder = new FileGpsCheckinHolder();
            holder.setGpsListNameHolder(mHolder);
            byte[] more = new byte[packageLength];
            System.arraycopy(allData,  more.length * i, more, 0, more.length);
            // Only records with a valid position get time, pause, distance and calorie data and
            // enter the result; the others are dropped and add nothing to sumDuration.
            boolean isCull = setCheckinGpsEntity(more, holder);
            if (isCull) {
                getTime(more, holder);
                if (packageLength != PACKAGE_OLD_VERSION) {
                    getPauseTime(more, holder);
                }
                getKcalAndInstance(more, holder);
                result.add(holder);
            }
        }
        callbackResultSuccess(result);
        callbackProgressEnd(true);
    }
    /**
     * Degrees come from the first byte, and minutes are rebuilt as text from three bytes, with the
     * second and third padded to two digits: bytes 22, 31, 5, 7 give "31.0507" minutes and 22 +
     * 31.0507/60, about 22.5175117 degrees. Returns true, and stores the entity in holder, only
     * for an N or S and an E or W hemisphere with magnitudes within 0 to 180 for longitude and 0
     * to 90 for latitude.
     */
    private boolean setCheckinGpsEntity(byte[] b, FileGpsCheckinHolder holder){
        GpsDataEntity entity = new GpsDataEntity();
        int latdu = BleUtils.byte2Int(b[0]);
        int latf1 = BleUtils.byte2Int(b[1]);
        int latf2 = BleUtils.byte2Int(b[2]);
        int latf3 = BleUtils.byte2Int(b[3]);
        // The high bit is masked off before the hemisphere letter is compared.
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
        double latd = Double.parseDouble(latsb.toString());
        double lat = latdu + latd / 60d;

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

        if (latNs != 'N' && latNs != 'S') {
            entity.setNorData(false);
            return false;
        } else {
            if (lonEw != 'E' && lonEw != 'W') {
                entity.setNorData(false);
                return false;
            } else {
                double longitude = -1;
                double latitude = -1;

                // Rounds each coordinate to eight decimals by formatting it and parsing it back;
                // the US symbols give a dot as decimal separator, which Double.parseDouble needs.
                DecimalFormat foramt = new DecimalFormat("###.00000000", new DecimalFormatSymbols(Locale.US));
                try {
                    longitude = Double.parseDouble(foramt.format(lon));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    latitude = Double.parseDouble(foramt.format(lat));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean isCull = false;
                // The range check runs on the unsigned magnitudes; the hemisphere sign is applied
                // only afterwards.
                if (longitude > 180 || longitude < 0 || latitude > 90 || latitude < 0) {
                    entity.setNorData(false);
                    isCull = false;
                } else {
                    entity.setNorData(true);
                    entity.setAltitude(height);
                    entity.setLongitude(lonEw == 'E' ? longitude : -longitude);
                    entity.setLatitude(latNs == 'N' ? latitude : -latitude);
                    holder.setGpsEntity(entity);
                    isCull = true;
                }
                return isCull;
            }
        }
    }
    /**
     * Bytes 13 to 15 hold hours, minutes and seconds: 0, 5, 30 give 330 seconds. The clock time is
     * the file date plus the running sum of kept durations, including this one.
     */
    private void getTime(byte[] b, FileGpsCheckinHolder holder) {
        int start = 12;
        int day = BleUtils.byte2Int(b[start]);
        int h = BleUtils.byte2Int(b[start+ 1]);
        int m = BleUtils.byte2Int(b[start + 2]);
        int s = BleUtils.byte2Int(b[start + 3]);
        int duration = h*60*60 + m*60 + s ;
        sumDuration += duration;
        holder.setDuration(duration);
        holder.setDateTime(format.format(new Date(mHolder.getDate().getTime() + sumDuration*1000)));

    }

    /**
     * Uses the same layout as getTime, read from bytes 23 to 25 of a 26-byte record; the value is
     * stored on its own and not added to sumDuration.
     */
    private void getPauseTime(byte[] b, FileGpsCheckinHolder holder) {
        int start = 22;
        int day = BleUtils.byte2Int(b[start]);
        int h = BleUtils.byte2Int(b[start+ 1]);
        int m = BleUtils.byte2Int(b[start + 2]);
        int s = BleUtils.byte2Int(b[start + 3]);
        int duration = h*60*60 + m*60 + s ;
        holder.setPauseDuration(duration);

    }

    /**
     * Reads the 16-bit value at bytes 16 and 17 as instance, and the 32-bit calorie value at bytes
     * 18 to 21.
     */
    private void getKcalAndInstance(byte[] b, FileGpsCheckinHolder holder) {
        int instance = ByteUtil.getShort(b, 16);
        holder.setInstance(instance);
        int kcal = ByteUtil.getInt(b, 18);
        holder.setKal(kcal);
    }


}
