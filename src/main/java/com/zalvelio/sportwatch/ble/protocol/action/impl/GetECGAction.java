/*
 * Requests an ECG reading from the watch and rebuilds one framed reply that arrives over several
 * notifications. onParserResultData collects every chunk and reads the payload length from a
 * header chunk. Once enough bytes have arrived, parseData lays the chunks out in 20-byte slots and
 * checks the CRC. It then finds tags 0x20, 0x22 and 0x27, fills an ECGData and reports success or
 * failure. Because notifyResult is empty, the result leaves only through parseData.
 */
package com.zalvelio.sportwatch.ble.protocol.action.impl;

import android.util.Log;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.protocol.action.entity.ECGData;
import com.zalvelio.sportwatch.ble.protocol.action.entity.ECGValueEntity;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class GetECGAction extends BaseAction<ECGData> {
	
	/**
	 * Payload length from the header; -1 means no header has been seen yet, which keeps parseData
	 * from running.
	 */
	private short len = -1;
	
	/**
	 * Running total of bytes across all received chunks, header bytes included.
	 */
	private int dataLen = 0;
	
	/**
	 * Packet count read from byte 4 of the header chunk.
	 */
	private int packNum = 0;
	
	/**
	 * Raw chunks in arrival order; parseData places chunk i at offset i * 20.
	 */
	private List<byte[]> packets = new ArrayList<byte[]>();
	
	@Override
	public void onPrepareBodyData(byte[] data) {
		data[0] = 'C';
		data[1] = '$';
	}

	@Override
	public void onParserResultData(byte[] value) {
		// A header chunk starts with signed -0x7F (0x81 unsigned) and needs more than 4 bytes so
		// that offsets 1 to 4 exist.
		if(value.length > 4 && value[0] == -0x7F) {
			len = ByteUtil.getShort(value, 1);
			packNum = BleUtils.byte2Int(value[4]);
		}
		dataLen += value.length;
		packets.add(value);
		Log.d("GetECGAction", "dataLen :" + dataLen + ",len :" + len);
		// A full frame is 3 header bytes, len payload bytes and a 2-byte CRC. For len = 30 this
		// waits for 35 bytes, which is two 20-byte chunks.
		if(len != -1 && (len + 5) <= dataLen) {
			parseData();
		}
	}
	
	private void parseData() {
		// Offsets below hold only when every chunk but the last carries 20 bytes: shorter chunks
		// leave zero gaps and longer ones are cut at 20.
		byte[] data = new byte[packets.size() * 20];
		for(int i = 0 ; i < packets.size() ; i++) {
			byte[] bs = packets.get(i);
			System.arraycopy(bs, 0, data, i * 20, Math.min(bs.length, 20));
		}
		
		int id20 = -1;
		int id22 = -1;
		int id27 = -1;
		
		// payload starts after the 3-byte header, followed by its CRC
		if(!inRange(data, 3, len + 2)) {
			callbackResultFail();
			return;
		}
		byte[] crcData = new byte[len];
		System.arraycopy(data, 3, crcData, 0, crcData.length);
		
		short genCrc = BleUtils.genCrc(crcData);
		// The CRC sits in the two bytes right after the payload; the range check above covered
		// offsets 3 through len + 4.
		short crc = ByteUtil.getShort(data, len + 3);
		
		Log.d("GetECGAction", "genCrc :" + genCrc + ",crc :" + crc);
		
		if(crc != genCrc) {
			callbackResultFail();
			return;
		}
		
		ECGData resultData = new ECGData();
		
		
		// The payload is scanned for tag bytes. The first position of each tag wins, and the data
		// of a field found is stepped over, so its bytes are not taken for tags.
		for(int i = 3 ; i < len + 3 ; i++) {
			byte b = data[i];
			if(b == 0x20 && id20 == -1) {
				id20 = i;
			} else if(b == 0x22 && id22 == -1) {
				id22 = i;
			} else if(b == 0x27 && id27 == -1) {
				id27 = i;
			} else {
				continue;
			}
			// Each tag is followed by a 2-byte length and then its data.
			int tagLen = ByteUtil.getShort(data, i + 1);
			if(tagLen > 0) {
				// Example: a tag at 3 with length 3 has its length at 4–5 and data at 6–8. i
				// becomes 8, and the loop's i++ lands on 9. A length of zero or less moves on by
				// just one byte.
				i += 2 + tagLen;
			}
		}
		
		if(id20 != -1) {
			// Each found tag checks its length field and data range again before copying, because
			// the scan does not bound them.
			if(!inRange(data, id20 + 1, 2)) {
				callbackResultFail();
				return;
			}
			int id20DataLen = ByteUtil.getShort(data, id20 + 1);
			if(id20DataLen < 3 || !inRange(data, id20 + 3, id20DataLen)) {
				callbackResultFail();
				return;
			}
			
			byte[] idDatas = new byte[id20DataLen];
			System.arraycopy(data, id20 + 3, idDatas, 0, idDatas.length);
			
			// Only bits 0 and 7 of the first data byte are kept as the index.
			int id20Index = BleUtils.int2Byte(0x81 & idDatas[0]);
			int quality = BleUtils.int2Byte(idDatas[1]);
			int value = BleUtils.int2Byte(idDatas[2]);
			
			resultData.setHrIndex(id20Index);
			resultData.setHrQuality(quality);
			resultData.setHrValue(value);
			
			Log.d("GetECGAction", "id20DataLen :" + id20DataLen + ",id20Index :" + id20Index + ",quality :" + quality + ",value :" + value);
		}
		
		if(id22 != -1) {
			if(!inRange(data, id22 + 1, 2)) {
				callbackResultFail();
				return;
			}
			int id22DataLen = ByteUtil.getShort(data, id22 + 1);
			// Tag 0x22 has the same three-byte layout as 0x20 and feeds the skin fields.
			if(id22DataLen < 3 || !inRange(data, id22 + 3, id22DataLen)) {
				callbackResultFail();
				return;
			}
			
			byte[] idDatas = new byte[id22DataLen];
			System.arraycopy(data, id22 + 3, idDatas, 0, idDatas.length);
			
			int id22Index = BleUtils.int2Byte(0x81 & idDatas[0]);
			int quality = BleUtils.int2Byte(idDatas[1]);
			int value = BleUtils.int2Byte(idDatas[2]);
			
			resultData.setSkinIndex(id22Index);
			resultData.setSkinQuality(quality);
			resultData.setSkinValue(value);
			
			Log.d("GetECGAction", "id22DataLen :" + id22DataLen + ",id22Index :" + id22Index + ",quality :" + quality + ",value :" + value);
		}
		
		if(id27 != -1) {
			if(!inRange(data, id27 + 1, 2)) {
				callbackResultFail();
				return;
			}
			int id27DataLen = ByteUtil.getShort(data, id27 + 1);
			// Tag 0x27 needs four leading bytes: index, quality, entry count and bpValue.
			if(id27DataLen < 4 || !inRange(data, id27 + 3, id27DataLen)) {
				callbackResultFail();
				return;
			}
			
			byte[] idDatas = new byte[id27DataLen];
			System.arraycopy(data, id27 + 3, idDatas, 0, idDatas.length);
			
			int id27Index = BleUtils.int2Byte(0x81 & idDatas[0]);
			int quality = BleUtils.int2Byte(idDatas[1]);
			int mValue = BleUtils.int2Byte(idDatas[2]);
			int bpValue = BleUtils.int2Byte(idDatas[3]);
			
			resultData.setEcgIndex(id27Index);
			resultData.setEcgQuality(quality);
			resultData.setEcgMValue(mValue);
			resultData.setEcgBpValue(bpValue);
			
			Log.d("GetECGAction", "id27DataLen :" + id27DataLen + ",id27Index :" + id27Index + ",quality :" + quality + ",mValue :" + mValue + ",bpValue :" + bpValue);
			
			if(mValue > 0) {
				// Entries are 8 bytes each after the 4 leading bytes, so for id27DataLen = 20 at
				// most (20 - 4) / 8 = 2 entries fit; a count of 3 fails.
				if(mValue > (id27DataLen - 4) / 8) {
					callbackResultFail();
					return;
				}
				byte[] mDatas = new byte[id27DataLen - 4];
				List<ECGValueEntity> ecgValueEntityList = new ArrayList<ECGValueEntity>();
				System.arraycopy(idDatas, 4, mDatas, 0, mDatas.length);
				
				// each entry is 8 bytes: quality, time (4 bytes), ..., type at offset 7
				for(int i = 0 ; i < mValue ; i++) {
					int startIndex = i * 8;
					// Quality stays a signed raw byte here, unlike the converted fields above;
					// bytes 5 and 6 of an entry are not read.
					int mQuality = mDatas[startIndex + 0];
					int time = ByteUtil.getIntReverse(mDatas, startIndex + 1);
					int type = BleUtils.byte2Int(mDatas[startIndex + 7]);
					
					ECGValueEntity ecgValueEntity = new ECGValueEntity();
					ecgValueEntity.setQuality(mQuality);
					ecgValueEntity.setTime(time);
					ecgValueEntity.setType(type);
					
					ecgValueEntityList.add(ecgValueEntity);
					
					Log.d("GetECGAction", "mQuality :" + mQuality + ",time :" + time + ",type :" + type);
				}
				
				resultData.setEcgValueEntityList(ecgValueEntityList);
			}
		}
		
		callbackResultSuccess(resultData);
	}
	
	private static boolean inRange(byte[] data, int offset, int length) {
		// Comparing against data.length - length avoids the int overflow that offset + length
		// could hit with a large length.
		return offset >= 0 && length >= 0 && offset <= data.length - length;
	}

	@Override
	public boolean isValidResultCode(byte[] value) {
		// Every chunk is accepted; validity is judged by the CRC once the frame is complete.
		return true;
	}
	
	public static GetECGAction newInstance(){
		return new GetECGAction();
	}

	@Override
	public boolean isMultileResult() {
		// The reply spans several notifications, each passed to onParserResultData.
		return true;
	}

	@Override
	protected void notifyResult() {
		
	}


}
