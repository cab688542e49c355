/*
 * Requests an ECG reading with body bytes 67 and 36 and assembles the reply from several packets.
 * A packet starting with 0x81 gives the payload length; each packet is stored until the total
 * bytes reach that length plus five. parseData joins the packets into 20-byte slots, checks a CRC
 * over the payload, then finds tagged fields 32, 34 and 39 and fills an ECGData. The result or a
 * failure goes straight from parseData to the callbacks, and notifyResult does nothing.
 */
package com.zalvelio.sportwatch.ble.action.impl;

import android.util.Log;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.entity.ECGData;
import com.zalvelio.sportwatch.ble.action.entity.ECGValueEntity;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class GetECGAction extends BaseAction<ECGData> {
	
	/**
	 * A value of -1 means no header packet has been seen, so parsing waits.
	 */
	private short len=-1;
	private int dataLen=0;
	private int packNum=0;
	/**
	 * Raw packets in arrival order; parseData places them back to back by this order.
	 */
	private List<byte[]> arrayList=new ArrayList<byte[]>();
	
	@Override
	public void onPrepareBodyData(byte[] bytes) {
		bytes[0]=67;
		bytes[1]=36;
	}

	@Override
	public void onParserResultData(byte[] bytes) {
		// -127 is 0x81 as a signed byte. Bytes 1–2 hold the payload length and byte 4 the packet
		// count.
		if(bytes.length>=5&&bytes[0]==-127){
			len=ByteUtil.getShort(bytes, 1);
			packNum=BleUtils.byte2Int(bytes[4]);
		}
		// Counts every byte received, header included. For example, len 30 needs 35 bytes, so two
		// full 20-byte packets (40 bytes) start parsing.
		dataLen+=bytes.length;
		arrayList.add(bytes);
		Log.d("GetECGAction", "dataLen :"+dataLen+",len :"+len);
		if(len!=-1&&(len+5)<=dataLen){
			parseData();
		}
	}
	
	private void parseData(){
		// Each packet gets a fixed 20-byte slot at i*20. Longer packets are cut to 20 bytes, and
		// shorter ones leave zeros in the rest of their slot.
		byte[] datas=new byte[arrayList.size()*20];
		for (int i = 0; i < arrayList.size(); i++) {
			byte[] b=arrayList.get(i);
			System.arraycopy(b, 0, datas, i*20, Math.min(b.length, 20));
		}
		if(len<0||len+5>datas.length){
			callbackResultFail();
			return;
		}
		// The payload is len bytes from offset 3, and the stored CRC follows at len+3 and len+4;
		// with len 30 that is bytes 3–32 and 33–34, so 35 bytes in total.
		byte[] crcData=new byte[len];
		System.arraycopy(datas, 3, crcData, 0, crcData.length);
		short genCrc=BleUtils.genCrc(crcData);
		short crc=ByteUtil.getShort(datas, len+3);
		Log.d("GetECGAction", "genCrc :"+genCrc+",crc :"+crc);
		if(crc!=genCrc){
			callbackResultFail();
		}else{
			ECGData resultData=new ECGData();
			// -1 marks a tag not yet found.
			int id20=-1,id22=-1,id27=-1;
			// Scans the payload and keeps the first index of each tag, stepping over the data of
			// each field found so its bytes are not read as tags.
			for (int i = 3; i < len+3; i++) {
				if(datas[i]==32&&id20==-1){
					id20=i;
				}else if(datas[i]==34&&id22==-1){
					id22=i;
				}else if(datas[i]==39&&id27==-1){
					id27=i;
				}else{
					continue;
				}
				// A field is the tag, a 2-byte length and then the data. With the loop's own
				// increment, i lands just past the data; e.g. tag 32 at 3 with length 3 has data
				// at 6–8, so the next byte examined is 9.
				int skipLen=fieldLength(datas, i, 0);
				if(skipLen>0){
					i+=2+skipLen;
				}
			}
			// A field counts only if its data fits in the buffer and holds at least the bytes read
			// below: 3 for tags 32 and 34, 4 for tag 39.
			int id20DataLen=id20!=-1?fieldLength(datas, id20, 3):-1;
			if(id20DataLen!=-1){
				byte[] id20Datas=new byte[id20DataLen];
				System.arraycopy(datas, id20+3, id20Datas, 0, id20Datas.length);
				// Masking with 0x81 keeps only the top and bottom bits of the first data byte.
				int id20Index=BleUtils.int2Byte(id20Datas[0]&0x81);
				int quality=BleUtils.int2Byte(id20Datas[1]);
				int value=BleUtils.int2Byte(id20Datas[2]);
				resultData.setHrIndex(id20Index);
				resultData.setHrQuality(quality);
				resultData.setHrValue(value);
				Log.d("GetECGAction", "id20DataLen :"+id20DataLen+",id20Index :"+id20Index+",quality :"+quality+",value :"+value);
			}
			int id22DataLen=id22!=-1?fieldLength(datas, id22, 3):-1;
			if(id22DataLen!=-1){
				byte[] id22Datas=new byte[id22DataLen];
				System.arraycopy(datas, id22+3, id22Datas, 0, id22Datas.length);
				int id22Index=BleUtils.int2Byte(id22Datas[0]&0x81);
				int quality=BleUtils.int2Byte(id22Datas[1]);
				int value=BleUtils.int2Byte(id22Datas[2]);
				resultData.setSkinIndex(id22Index);
				resultData.setSkinQuality(quality);
				resultData.setSkinValue(value);
				Log.d("GetECGAction", "id22DataLen :"+id22DataLen+",id22Index :"+id22Index+",quality :"+quality+",value :"+value);
			}
			int id27DataLen=id27!=-1?fieldLength(datas, id27, 4):-1;
			if(id27DataLen!=-1){
				byte[] id27Datas=new byte[id27DataLen];
				System.arraycopy(datas, id27+3, id27Datas, 0, id27Datas.length);
				int id27Index=BleUtils.int2Byte(id27Datas[0]&0x81);
				int quality=BleUtils.int2Byte(id27Datas[1]);
				int mValue=BleUtils.int2Byte(id27Datas[2]);
				int bpValue=BleUtils.int2Byte(id27Datas[3]);
				resultData.setEcgIndex(id27Index);
				resultData.setEcgQuality(quality);
				resultData.setEcgMValue(mValue);
				resultData.setEcgBpValue(bpValue);
			 	Log.d("GetECGAction", "id27DataLen :"+id27DataLen+",id27Index :"+id27Index+",quality :"+quality+",mValue :"+mValue+",bpValue :"+bpValue);
				// mValue is the number of 8-byte records after the first four data bytes. Each
				// record has quality in byte 0, time in bytes 1–4 and type in byte 7. The loop
				// also stops at the end of the data, so 16 bytes give at most two records.
				if(mValue>0){
					byte[] mDatas=new byte[id27DataLen-4];
					List<ECGValueEntity> ecgValueEntityList=new ArrayList<ECGValueEntity>();
					System.arraycopy(id27Datas, 4, mDatas, 0, mDatas.length);
					for (int i = 0; i < mValue && i*8+8 <= mDatas.length; i++) {
						int mQuality=mDatas[i*8+0];
						int time=ByteUtil.getIntReverse(mDatas, i*8+1);
						int type=BleUtils.byte2Int(mDatas[i*8+7]);
						ECGValueEntity entity=new ECGValueEntity();
						entity.setQuality(mQuality);
						entity.setTime(time);
						entity.setType(type);
						ecgValueEntityList.add(entity);
						Log.d("GetECGAction", "mQuality :"+mQuality+",time :"+time+",type :"+type);
					}
					resultData.setEcgValueEntityList(ecgValueEntityList);
				}
			}
			
			callbackResultSuccess(resultData);
		}
	}

	/**
	 * Returns -1 when the 2-byte length does not fit in the buffer, is below minLen (including any
	 * negative short) or runs past the buffer's end; otherwise it returns the data length.
	 */
	private static int fieldLength(byte[] datas, int id, int minLen){
		if(id+3>datas.length){
			return -1;
		}
		int fieldLen=ByteUtil.getShort(datas, id+1);
		if(fieldLen<minLen||id+3+fieldLen>datas.length){
			return -1;
		}
		return fieldLen;
	}

	/**
	 * Left empty because parseData calls the success or fail callback itself.
	 */
	@Override
	protected void notifyResult() {
		
	}

	@Override
	public boolean isValidResultCode(byte[] bytes) {
		// Every packet is accepted, because packets after the header carry no marker of their own.
		return true;
	}
	
	@Override
	public boolean isMultileResult() {
		return true;
	}
	
	public static GetECGAction newInstance(){
		GetECGAction action=new GetECGAction();
		return  action;
	}
}
