/*
 * Downloads one heart-rate (BPM) file from the watch, named by the five-byte code in mHolder. It
 * collects the multi-packet "P" replies into mFileDataHolder, keyed by package number, and reports
 * progress against 240 packages. On a second timeout it asks again for packages that are still
 * missing, and it fails if the same request keeps repeating. newInstance must set mHolder before
 * the body is prepared, and readyWrite clears the state from earlier runs. When isGoon turns
 * false, notifyResult hands back the filled holder.
 */
package com.zalvelio.sportwatch.ble.action.bpm;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.util.ArrayList;
import java.util.List;

public class GetFileBPMDataAction extends BaseAction<FileBPMDataHolder> {
    
    private int packageSum = 0;
    private FileBPMNameHolder mHolder;
    private FileBPMDataHolder mFileDataHolder;
    /**
     * Total package count for a file, used both to stop in isGoon and as the progress denominator.
     */
    private final int MAX_PAGE = 240;

    /**
     * Private, so instances come from newInstance, which supplies mHolder; without it
     * onPrepareBodyData could not read the name code.
     */
    private GetFileBPMDataAction(){
        setAction(4);
        mFileDataHolder = new FileBPMDataHolder();
    }
    
    @Override
    public void onPrepareBodyData(byte[] data) {
        // Request header 0x43 0x22, followed by the file name code in bytes 2 to 6.
        data[0] = (byte)0x43;
        data[1] = (byte)0x22;
        System.arraycopy(mHolder.getFileNameCode(), 0, data, 2, 5);
    }

    @Override
    public void onParserResultData(byte[] data) {
        String prefix = BleUtils.byteArrayToString(data, 1);
        LogPrinter.i("prefix :"+prefix);
        if("P".equals(prefix)){
            int packageNo = BleUtils.byteToHexInt(data[1]);
            // A package number already stored is ignored, so a repeated packet does not raise the
            // count.
            if(!mFileDataHolder.containPackageNo(packageNo+"")){
                    List<Integer> list = new ArrayList<Integer>(18);
                    LogPrinter.i("BPM : data :"+BleUtils.byteArrayToString(data, data.length));
                    // Every byte after the prefix and package number is one value of the package.
                    for (int i = 2; i < data.length; i++) {
                        int step = BleUtils.byte2Int(data[i]);
                        list.add(step);
                    }
                    mFileDataHolder.addSinglePackage(packageNo+"", list);
                    // The count is distinct packages in the map, not the number of packets
                    // received.
                    packageSum =  mFileDataHolder.getReviceMap().size();
                    LogPrinter.i("packageSum :"+packageSum+", packageNo:"+packageNo);
                    // Integer progress, for example 60 packages gives 60 * 100 / 240 = 25.
                    int progress = packageSum * 100 / MAX_PAGE;
                    callbackProgressChanged(progress);
                }
        }
    }

    @Override
    public boolean isValidResultCode(byte[] resut) {
        boolean flag = false;
        // A "FILENAMEERROR" reply is rejected; otherwise only replies starting with "P" are
        // accepted.
        if("FILENAMEERROR".equals(BleUtils.byteArrayToString(resut, "FILENAMEERROR".length()))){
            flag = false;
        }else{
            String prefix = BleUtils.byteArrayToString(resut, 1);
            flag = "P".equals(prefix);
        }
        return flag;
    }

    private byte[] lastMisData;
    private int retry = 0;

    // Requests up to 18 missing packages; gives up when the same request repeats.
    @Override
    public void callbackToSecondTimeout() {
        // Eighteen slots fill the 20-byte request that mergeMisPkg builds after its two header
        // bytes.
        byte[] misData = new byte[18];
        int misBPMPkg=0;
        // Scans package numbers 0 to 239 in order, using the same decimal-string keys that
        // onParserResultData stores.
        for (int i = 0; i < MAX_PAGE; i++) {
            List<Integer> BPMList = mFileDataHolder.getReviceMap().get(i+"");
            if(BPMList == null){
                LogPrinter.e("misBPMPkg :"+i);
                misData[misBPMPkg++] = BleUtils.int2Byte(i);
            }
            if(misBPMPkg >= 18)
                break;
        }
        
        if (misBPMPkg != 0) {
            byte[] misDatas = GetFileBPMDataMissPagAction.mergeMisPkg(misData);
            retry++;
            // The comparison starts only after more than three tries. An identical request fails
            // the action, and a changed one resets retry to 0 so the tries count again.
            if (lastMisData != null && retry > 3) {
                int flag = 0;
                for (int i = 0; i < lastMisData.length; i++) {
                    if (misDatas[i] != lastMisData[i]) {
                        flag++;
                    }
                }
                if (flag == 0) { // 两次数据一样
                    LogPrinter.e("misBPMPkg retry :" + retry + ", fail");
                    callbackResultFail();
                    return;
                } else {
                    retry = 0;
                }
            }
            // A copy is kept so the next timeout can compare its request against this one.
            lastMisData = new byte[misDatas.length];
            System.arraycopy(misDatas, 0, lastMisData, 0, misDatas.length);
            writeChildAction(misDatas);
        }else{
            // Nothing is missing, so the base timeout handling applies.
            super.callbackToSecondTimeout();
        }
        
    }

    @Override
    public boolean isMultileResult() {
        return true;
    }

    @Override
    protected boolean isGoon() {
        // Continues until all 240 distinct packages have arrived.
        boolean goon =  packageSum < MAX_PAGE ;
        if(!goon){
            LogPrinter.i("isGoon :"+goon);
        }
        return goon;
    }

    @Override
    public void readyWrite() {
        // Clears the count and stored packages so that a repeated run starts empty.
        packageSum = 0;
        mFileDataHolder.clear();
        super.readyWrite();
    }

    public static GetFileBPMDataAction newInstance(FileBPMNameHolder holder) {
        GetFileBPMDataAction action = new GetFileBPMDataAction();
        action.mHolder = holder;
        return action;
    }
    @Override
    protected void notifyResult() {
        // Attaches the file name holder so the result carries the file it came from.
        mFileDataHolder.setFileNameHolder(mHolder);
        callbackResultSuccess(mFileDataHolder);
    }
}
