/*
 * Asks the device for a file count. The request is an empty FileCountPush. The FileCountPull reply
 * is parsed, logged and kept as the result.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction.data;

import com.zalvelio.protocbuf.entity.FileCount;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.BaseE2Action;
import com.zalvelio.sportwatch.com.LogPrinter;

public class NewGetFileCount extends BaseE2Action<FileCount.FileCountPull> {

	private FileCount.FileCountPull result;

	private NewGetFileCount() {
	}

	public static NewGetFileCount newInstance() {
		return new NewGetFileCount();
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = FileCount.FileCountPull.parseFrom(data);
		LogPrinter.i("NewGetFileCount result :" + result);
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// No fields are set, so the request carries only protobuf defaults.
		FileCount.FileCountPush push = FileCount.FileCountPush.newBuilder().build();
		return push.toByteArray();
	}

	@Override
	public int onProtoBufMsgType() {
		return 40;
	}

	@Override
	protected FileCount.FileCountPull getResult() {
		// Null until onParserResultData has parsed a reply.
		return result;
	}

}
