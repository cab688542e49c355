/*
 * Downloads a heart-rate file from the watch as up to 240 numbered packets and asks again for
 * packets that did not arrive. Replies that start with 'P' are stored per packet number in
 * mFileDataHolder, and duplicates are ignored. isGoon keeps the transfer open until 240 distinct
 * packets exist. On a timeout, callbackToSecondTimeout lists up to 18 missing numbers and sends
 * them as a child request, failing when the missing set stops changing; notifyResult returns the
 * holder with its name attached.
 */
package com.zalvelio.sportwatch.ble.protocol.action.bpm;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.util.ArrayList;
import java.util.List;

public class GetFileBPMDataAction extends BaseAction<FileBPMDataHolder> {
	
    private FileBPMNameHolder mHolder;
    private FileBPMDataHolder mFileDataHolder;
    private int packageSum = 0;
    /**
     * The last missing-packet request, kept to see whether retries make progress.
     */
    private byte[] lastMisData;
    /**
     * Number of resends of missing packets since the missing set last changed.
     */
    private int retry = 0;
    
    private final int MAX_PAGE = 240;

	private GetFileBPMDataAction() {
        setAction(0x04);
        mFileDataHolder = new FileBPMDataHolder();
	}
	
    @Override
    public void onPrepareBodyData(byte[] data) {
        data[0] = 0x43;
        data[1] = 0x22;
        System.arraycopy(mHolder.getFileNameCode(), 0, data, 2, 5);
    }

	@Override
	public void onParserResultData(byte[] data) {
        String prefix = BleUtils.byteArrayToString(data, 1);
        LogPrinter.i("prefix :" + prefix);
		if ("P".equals(prefix)) {
			
			int packageNo = BleUtils.byteToHexInt(data[1]);
			// A packet already received is skipped, so resent packets neither add samples twice
			// nor raise packageSum.
			if (!mFileDataHolder.containPackageNo("" + packageNo)) {

				List<Integer> list = new ArrayList<Integer>(18);
				LogPrinter.i("BPM : data :" + BleUtils.byteArrayToString(data,data.length));
				// Byte 0 is the 'P' marker and byte 1 the packet number; the remaining bytes are
				// samples.
				for (int i = 2; i < data.length; i++) {
                    int bpm = BleUtils.byte2Int(data[i]);
					list.add(bpm);
				}
				
				mFileDataHolder.addSinglePackage("" + packageNo, list);
				// packageSum is the count of distinct packets; for example, 120 stored packets
				// give progress 50.
				packageSum = mFileDataHolder.getReviceMap().size();
				LogPrinter.i("packageSum :" + packageSum + ", packageNo:" + packageNo);
				
				
				int progress = packageSum * 100 /MAX_PAGE;
				callbackProgressChanged(progress);
			}
		}
	}
	
	@Override
	public boolean isValidResultCode(byte[] data) {
	    // A reply starting with "FILENAMEERROR" is refused first; otherwise only 'P' packets are
	    // accepted.
	    if ("FILENAMEERROR".equals(BleUtils.byteArrayToString(data, "FILENAMEERROR".length()))) {
            return false;
        }
        String prefix = BleUtils.byteArrayToString(data, 1);
	    return "P".equals(prefix);
	}
	
	@Override
	public void callbackToSecondTimeout() {
        byte[] misData = new byte[18];
		int index = 0;
		// Packet numbers are checked from 0 upward, so the lowest missing numbers are requested
		// first; unused slots in misData stay zero.
		for (int i = 0; i < MAX_PAGE; i++) {
			List<Integer> BPMList = mFileDataHolder.getReviceMap().get("" + i);
			if (BPMList == null) {
				LogPrinter.e("misBPMPkg :" + i);
				misData[index] = BleUtils.int2Byte(i);
				index++;
			}
			if (index >= 18)
				break;
		}
        if (index != 0) {
            byte[] misPkg = GetFileBPMDataMissPagAction.mergeMisPkg(misData);
            // 重试多次后缺包仍未变化则判定失败
            if (lastMisData != null && retry > 3) {
                int diff = 0;
                for (int j = 0; j < lastMisData.length; j ++) {
                    if (misPkg[j] != lastMisData[j]) {
                        diff++;
                    }
                }
                if (diff == 0) {
                    LogPrinter.e("misBPMPkg retry :" + retry +", fail");
                    callbackResultFail();
                    return;
                } else {
                    retry = 0;
                }
            } 
            lastMisData = new byte[misPkg.length];
            System.arraycopy(misPkg, 0, lastMisData, 0, misPkg.length);
            writeChildAction(misPkg);
            retry ++;
        } else {
            // With nothing missing, the base class timeout handling runs.
            super.callbackToSecondTimeout();
        }
    }
	
	@Override
	public boolean isMultileResult() {
		return true;
	}
	
	@Override
	protected boolean isGoon() {
		boolean result = packageSum < MAX_PAGE;
		if(!result){
			LogPrinter.i("isGoon :" + result);
		}
		return result;
	}
	
	@Override
	public void readyWrite() {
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
		mFileDataHolder.setFileNameHolder(mHolder);
		callbackResultSuccess(mFileDataHolder);
	}
}
