/*
 * Asks the watch for its list of stored BPM files using header 0x43 0x21, and parses each reply
 * that starts with "FILE". In each reply, byte 4 is the package index, followed by three five-byte
 * entries. The first three bytes of an entry form a date and bytes 3 to 4 a timezone short.
 * Entries that are not all zero become FileBPMNameHolder objects in fileHolderList, which
 * notifyResult returns.
 */
package com.zalvelio.sportwatch.ble.action.bpm;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GetFileBPMListAction extends BaseAction<List<FileBPMNameHolder>> {
    
    /**
     * Counts the non-empty entries across all packets; isGoon compares it with 10.
     */
    private int fileNum = 0;
    private List<FileBPMNameHolder> fileHolderList;
    
    private GetFileBPMListAction(){
        fileHolderList = new ArrayList<FileBPMNameHolder>();
        setAction(5);
    }
    @Override
    public void onPrepareBodyData(byte[] data) {
        data[0] = (byte)0x43;
        data[1] = (byte)0x21;
    }

    @Override
    public void onParserResultData(byte[] data) {
        byte[] temp = new byte[4];
        System.arraycopy(data, 0, temp, 0, temp.length);
        if("FILE".equals(new String(temp))){
            int packageIndex =  BleUtils.byteToHexInt(data[4]);
            // Each packet carries three 5-byte file names after the header
            for (int i = 1; i < 4; i++) {
                FileBPMNameHolder holder = new FileBPMNameHolder();
                byte[] dst = new byte[5];
                // Entries sit at offsets 5, 10 and 15, just after the four "FILE" bytes and the
                // index byte.
                System.arraycopy(data, i*5, dst, 0, dst.length);
                StringBuffer sb = new StringBuffer();
                int year = BleUtils.byteToHexInt(dst[0]);
                int month = BleUtils.byteToHexInt(dst[1]);
                int day =  BleUtils.byteToHexInt(dst[2]);
                
                // Each part is padded to two digits, so year 5, month 3 and day 9 become "050309"
                // before parsing.
                if(year<10){
                    sb.append("0");
                }
                sb.append(year);
                if(month<10){
                    sb.append("0");
                }
                sb.append(month);
                if(day<10){
                    sb.append("0");
                }
                sb.append(day);
                SimpleDateFormat format = BleUtils.getFormatter();
                try {
                    holder.setDate(format, format.parse(sb.toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.setFilePackageIndex(packageIndex);
                holder.setFileNameCode(dst);
                holder.setTimezone(ByteUtil.getShort(dst, 3));
                LogPrinter.i("fileName :"+ new String(dst));
                // An entry whose five bytes are all zero is an empty slot and is neither counted
                // nor added.
                if (!"0000000000".equals(BleUtils.byteArrayToHexString(dst))) {
                    fileNum++;
                    fileHolderList.add(holder);
                    holder.diyplay();
                }
            }
        }
    }

    @Override
    public boolean isValidResultCode(byte[] resut) {
        byte[] temp = new byte[4];
        System.arraycopy(resut, 0, temp, 0, temp.length);
        return "FILE".equals(new String(temp)) ;
    }

    @Override
    public boolean isMultileResult() {
        return true;
    }

    @Override
    protected boolean isGoon() {
        // Keeps receiving packets while fewer than 10 files have been counted.
        return fileNum < 10;
    }
    

    @Override
    public void readyWrite() {
        // Empties the list before a new request so that earlier results do not mix in.
        fileHolderList.clear();
    }
    public static GetFileBPMListAction newInstance() {
        return new GetFileBPMListAction();
    }

    @Override
    protected void notifyResult() {
        callbackResultSuccess(fileHolderList);
    }
    
}
