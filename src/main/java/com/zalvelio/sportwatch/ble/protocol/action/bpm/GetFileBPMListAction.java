/*
 * Requests the list of heart-rate files on the watch and turns each reply into FileBPMNameHolder
 * entries. A reply that starts with the ASCII text FILE carries a package index in byte 4 and
 * three 5-byte file records at offsets 5, 10 and 15. Each record that is not all zeros is kept in
 * fileHolderList and counted in fileNum. Because the action is multi-result, replies keep arriving
 * while isGoon holds, and notifyResult hands back the accumulated list.
 */
package com.zalvelio.sportwatch.ble.protocol.action.bpm;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GetFileBPMListAction extends BaseAction<List<FileBPMNameHolder>> {

    /**
     * Shared by all replies to one request; readyWrite clears it before the command is written.
     */
    private List<FileBPMNameHolder> fileHolderList = new ArrayList<FileBPMNameHolder>();
    /**
     * Number of non-empty records collected so far; isGoon stops asking for more once it reaches
     * 10.
     */
    private int fileNum = 0;

    private GetFileBPMListAction() {
        setAction(5);
    }

    public static GetFileBPMListAction newInstance() {
        return new GetFileBPMListAction();
    }

    @Override
    public void onPrepareBodyData(byte[] data) {
        data[0] = 0x43;
        data[1] = 0x21;
    }

    @Override
    public void onParserResultData(byte[] data) {
        byte[] filePackage = new byte[4];
        System.arraycopy(data, 0, filePackage, 0, 4);
        if ("FILE".equals(new String(filePackage))) {
            int packageIndex = BleUtils.byteToHexInt(data[4]);
            // i runs from 1 to 3, so the records copied are data[5..9], data[10..14] and
            // data[15..19]; data[0..4] holds the header and the index.
            for (int i = 1; i < 4; i++) {
                FileBPMNameHolder holder = new FileBPMNameHolder();
                byte[] fileName = new byte[5];
                System.arraycopy(data, i * 5, fileName, 0, 5);
                StringBuffer sb = new StringBuffer();
                int y = BleUtils.byteToHexInt(fileName[0]);// year
                int m = BleUtils.byteToHexInt(fileName[1]);// month
                int d = BleUtils.byteToHexInt(fileName[2]);// day

                // Year, month and day are each zero-padded to two digits, so values 5, 3 and 9
                // give the string 050309 for the shared formatter to parse.
                if (y < 10) {
                    sb.append("0");
                }
                sb.append(y);
                if (m < 10) {
                    sb.append("0");
                }
                sb.append(m);
                if (d < 10) {
                    sb.append("0");
                }
                sb.append(d);
                SimpleDateFormat format = BleUtils.getFormatter();
                try {
                    holder.setDate(format, format.parse(sb.toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.setFilePackageIndex(packageIndex);
                holder.setFileNameCode(fileName);
                // Bytes 3 and 4 of the record hold the timezone as a short.
                holder.setTimezone(ByteUtil.getShort(fileName, 3));
                LogPrinter.i("fileName :" + new String(fileName));
                // An all-zero record marks an empty slot and is dropped without counting toward
                // fileNum.
                if (!BleUtils.isAllZeroBytes(fileName)) {
                    fileNum++;
                    fileHolderList.add(holder);
                    holder.diyplay();
                }
            }
        }
    }

    @Override
    public boolean isValidResultCode(byte[] data) {
        byte[] filePackage = new byte[4];
        System.arraycopy(data, 0, filePackage, 0, 4);
        return "FILE".equals(new String(filePackage));
    }

    @Override
    public boolean isMultileResult() {
        return true;
    }

    @Override
    protected boolean isGoon() {
        return fileNum < 10;
    }

    @Override
    public void readyWrite() {
        fileHolderList.clear();
    }

    @Override
    protected void notifyResult() {
        callbackResultSuccess(fileHolderList);
    }

}
