/*
 * Base for a request/response exchange with the watch. onBodyData frames a subclass's protobuf
 * message type and bytes into an 'A'-prefixed packet with a sequence number, an encoded length and
 * a CRC. The response arrives in chunks through setResultData. executedAction submits the action
 * once to the BLE thread pool, where run blocks on syncObj until enough 20-byte chunks have
 * arrived, reporting progress as it goes. doneLoop then joins the chunks, checks the prefix,
 * sequence number, CRC and command id, and hands the protobuf body to onParserResultData before
 * notifyResult reports getResult. Every outcome passes through one-shot callbacks guarded by
 * isCallbackResult and is delivered on the BLEManager handler.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import android.os.Handler;
import android.os.Message;

import com.zalvelio.protocbuf.entity.ErrorInfo;
import com.zalvelio.sportwatch.ble.BLEManager;
import com.zalvelio.sportwatch.ble.BluetoothDataParser;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.protocol.IDataAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseE2Action<T> implements IDataAction<T> {

    /**
     * Sequence number written into the outgoing frame, 0 to 254 while the shared counter is
     * non-negative; doneLoop requires the response's second byte to equal it.
     */
    protected int pkgNo;

    protected abstract T getResult();

    public abstract int onProtoBufMsgType();

    public abstract byte[] onProtoBufMsgData();

    public abstract void onParserResultData(byte[] bodyData) throws Exception;

    protected OnBleRequestCallback<T> callback;// action回调

    protected BluetoothDataParser mParser;

    private int action;

    private OnBleProgressListener mOnProgressListener;

    private Object syncObj = new Object();

    private boolean isLoop = false;

    private boolean isCallbackResult = false;

    /**
     * Response chunks in arrival order. When counting and joining, each chunk counts as 20 frame
     * bytes: bytes past 20 are dropped, and a shorter chunk leaves zeros in its slot.
     */
    private List<byte[]> datas = Collections.synchronizedList(new ArrayList<byte[]>());

    private final Object syncDataObj = new Object();

    /**
     * Set from the first response chunk in run; until then it stays -1, which fails the sequence
     * check in doneLoop.
     */
    protected int resultPkgNo = -1;

    protected String resultPkgPrefix = "";

    private boolean isExecutedAction = false;

    private int preProgress = 0;

    /**
     * Bound to the main looper; the only message sent here is the delayed message 0 from doneLoop,
     * and any message triggers timeOutCallback.
     */
    private Handler mHander = new Handler(BLEManager.getApplication().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            timeOutCallback();
        }
    };

    /**
     * Builds 'A', pkgNo, the encoded length of command plus payload, the 2-byte command id and
     * payload, then a 2-byte CRC over all of that. For example, cmdId 5 with a 3-byte payload
     * gives a 5-byte msgTypeData, so the length field encodes 5 and the CRC covers 2 +
     * length-field size + 5 bytes.
     */
    @Override
    public byte[] onBodyData() {
        byte[] msgData = onProtoBufMsgData();
        int cmdId = onProtoBufMsgType();
        pkgNo = CountManager.getInstance().getNumber() % 255;

        // 消息类型
        byte[] msgTypeData = new byte[2 + msgData.length];
        // Short.parseShort throws NumberFormatException for a command id outside -32768 to 32767.
        ByteUtil.putShort(msgTypeData, Short.parseShort(String.valueOf(cmdId), 10), 0);
        System.arraycopy(msgData, 0, msgTypeData, 2, msgData.length);

        // 消息类型长度
        byte[] msgTypeDataLen = BleUtils.e2LenToByteArray(msgTypeData.length);
        // 包头A
        byte[] allData = new byte[2 + msgTypeDataLen.length + msgTypeData.length];
        allData[0] = (byte) 'A';
        allData[1] = (byte) BleUtils.int2Byte(pkgNo);

        // 消息类型长度数据
        System.arraycopy(msgTypeDataLen, 0, allData, 2, msgTypeDataLen.length);

        // 放到包头和长度之后
        System.arraycopy(msgTypeData, 0, allData, 2 + msgTypeDataLen.length, msgTypeData.length);

        // 生成包crc
        byte[] resultData = new byte[allData.length + 2];// 需要验证的数据长度

        short crc = BleUtils.genCrc(allData);
        System.arraycopy(allData, 0, resultData, 0, allData.length);
        ByteUtil.putShort(resultData, crc, allData.length);
        return resultData;

    }

    protected void setAction(int action) {
        this.action = action;
    }

    @Override
    public int action() {
        return action;
    }

    /**
     * Runs on the pool thread. It blocks until the first chunk arrives, then reads the prefix, the
     * sequence byte and the length from bytes 2 to 10. out[0] receives the size of the length
     * field and the return value is the command-plus-payload length.
     */
    @Override
    public void run() {
        isLoop = isMultileResult();
        synchronized (syncObj) {
            if (datas.size() == 0) {
                waitThread();
            }
        }

        byte[] firstPkg = datas.get(0);
        // At least 11 bytes are needed: the prefix, the sequence byte and the 9 bytes the length
        // decoder reads.
        if (firstPkg == null || firstPkg.length < 2 + 9) {
            LogPrinter.e("BaseE2Action first package too short");
            callbackResultFail();
            return;
        }

        // 1.包头A
        char firstChar = (char) firstPkg[0];
        resultPkgPrefix = String.valueOf(firstChar);

        // 2.包序列
        resultPkgNo = BleUtils.byte2Int(firstPkg[1]);

        // 3.读取长度
        byte[] lenByte = new byte[9];
        System.arraycopy(firstPkg, 2, lenByte, 0, lenByte.length);
        int[] out = new int[1];
        long dataLen = BleUtils.getE2LenFromByteArray(lenByte, out);
        int len = out[0];
        // A dataLen below 2 cannot even hold the command id.
        if (len < 0 || dataLen < 2) {
            LogPrinter.e("BaseE2Action invalid length len :" + len + ",dataLen:" + dataLen);
            callbackResultFail();
            return;
        }

        //需要从datas转换出真是的长度
        do {
            System.out.println("run len :" + len + ",dataLen:" + dataLen + ",datas.size():" + datas.size());
            int progress;
            synchronized (syncDataObj) {
                // The expected frame size is 2 header bytes + length field + command and payload +
                // 2 CRC bytes, compared against the chunk count times 20. For example, len 1 and
                // dataLen 50 give 55: two chunks (40 bytes) report 72% and keep waiting, and a
                // third (60 bytes) ends the loop. Progress is capped at 99; completion is
                // signalled by callbackProgressEnd.
                isLoop = datas.size() * 20 < (len + 2 + dataLen + 2);
                progress = Math.min(99, (int) (datas.size() * 20L * 100L / (len + 2 + dataLen + 2)));
            }
            callbackProgressChanged(progress);
            if (isLoop) {
                synchronized (syncObj) {
                    // Re-checked under syncObj so the thread does not wait when the missing chunks
                    // came in after isLoop was computed.
                    if (datas.size() * 20 < (len + 2 + dataLen + 2)) {
                        waitThread();
                    }
                }
            } else {
                LogPrinter.e("do end doneLoop");
                doneLoop();
            }
        } while (isLoop);
        LogPrinter.i("run end");
    }

    /**
     * synchronized plus the isExecutedAction flag mean repeated calls submit the action to the
     * pool only once.
     */
    @Override
    public synchronized void executedAction() {
        if (!isExecutedAction) {
            isExecutedAction = true;
            LogPrinter.i("executedAction");
            BLEManager.getInstance().getActionThreadPool().submit(this);
        }
    }

    @Override
    public void setResultData(byte[] data) {
        // Chunks arriving after a result has been reported are dropped; each other chunk wakes run
        // so it can recount.
        if (isComplete()) {
            LogPrinter.i("baseAction isComplete datas :" + datas.size());
        } else {
            synchronized (syncDataObj) {
                datas.add(data);
            }
            notifyThread();
        }

    }

    private void notifyThread() {
        LogPrinter.i("notifyThread isLoop :" + isLoop);
        synchronized (syncObj) {
            syncObj.notifyAll();
        }
    }

    /**
     * An InterruptedException is only printed, so the caller continues as if it had been notified.
     */
    private void waitThread() {
        synchronized (syncObj) {
            try {

                LogPrinter.i("wait");
                syncObj.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fixed to true: every subclass is treated as receiving its response in several chunks.
     */
    @Override
    public final boolean isMultileResult() {
        return true;
    }

    /**
     * Chunks are not screened by result code; validation happens in doneLoop through the CRC and
     * command id.
     */
    @Override
    public final boolean isValidResultCode(byte[] data) {
        return true;
    }

    /**
     * A null getResult is reported as failure; subclasses may override this to decide when and
     * what to report.
     */
    protected void notifyResult() {
        T result = getResult();
        if (result != null) {
            callbackResultSuccess(result);
        } else {
            callbackResultFail();
        }
    }

    protected boolean isGoon() {
        return true;
    }

    private void cancelTime() {
        if (mHander != null) {
            mHander.removeMessages(0);
        }

    }

    /**
     * Decodes the length again from the first chunk. It fails unless enough chunks exist, the
     * prefix is 'A' and the returned sequence number equals the one sent.
     */
    private void doneLoop() {
        isLoop = false;
        LogPrinter.i("doneLoop");
        if (datas.size() == 0) {
            callbackResultFail();
        } else {
            byte[] firstPkg = datas.get(0);
            byte[] lenByte = new byte[9];
            if (firstPkg == null || firstPkg.length < 2 + lenByte.length) {
                LogPrinter.e("BaseE2Action first package too short");
                callbackResultFail();
                return;
            }
            System.arraycopy(firstPkg, 2, lenByte, 0, lenByte.length);
            int[] out = new int[1];
            int dataLen = BleUtils.getE2LenFromByteArray(lenByte, out);
            int len = out[0];
            long fullSize = (long) len + 2 + dataLen + 2;

            if (len < 0 || dataLen < 2 || (long) datas.size() * 20 < fullSize || !"A".equals(resultPkgPrefix) || pkgNo != resultPkgNo) {
                LogPrinter.e("BaseE2Action datas.size fail dataSize:" + datas.size() * 20 + ",fullSize :" + (len + 2 + dataLen + 2) + ",resultPkgPrefix :" + resultPkgPrefix + ",pkgNo :" + pkgNo + ",resultPkgNo :" + resultPkgNo);
                callbackResultFail();
                return;
            }

            // 验证
            byte[] fullByte = new byte[datas.size() * 20];

            for (int i = 0; i < datas.size(); i++) {
                byte[] data = datas.get(i);
                System.arraycopy(data, 0, fullByte, i * 20, Math.min(data.length, 20));
            }

            // 数据
            byte[] bodyData = new byte[dataLen - 2];
            System.arraycopy(fullByte, out[0] + 2 + 2, bodyData, 0, bodyData.length);
            // crc数据
            byte[] crcBodyData = new byte[dataLen + 2 + out[0]];
            System.arraycopy(fullByte, 0, crcBodyData, 0, crcBodyData.length);

            // crc数据
            byte[] crc = new byte[2];
            System.arraycopy(fullByte, out[0] + 2 + dataLen, crc, 0, crc.length);

            // genCrc yields a short; widening it to int keeps the sign, so the comparison with the
            // stored short is exact.
            int crcInt = BleUtils.genCrc(crcBodyData);
            short crcShort = ByteUtil.getShort(crc, 0);

            if (crcInt != crcShort) {
                LogPrinter.e("BaseE2Action crcInt != crcShort fail crcInt :" + crcInt + ",crcShort:" + crcShort);
                callbackResultFail();
                return;
            }

            int cmdId = onProtoBufMsgType();
            int resultCmdIdGet = ByteUtil.getShort(fullByte, out[0] + 2);
            LogPrinter.e("BaseE2Action  cmdId :" + cmdId + ",resultCmdIdGet :" + resultCmdIdGet + " , crcInt :" + crcInt + ",crcShort:" + crcShort);

            if (cmdId != resultCmdIdGet) {

                // A reply with command id 0x99 carries an ErrorInfo.ErrorPull body, which is
                // parsed only for logging; the action still fails.
                if (resultCmdIdGet == 0x99) {
                    try {
                        ErrorInfo.ErrorPull errorPull = ErrorInfo.ErrorPull.parseFrom(bodyData);
                        LogPrinter.e("errorPull >>>>>" + errorPull);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }

                callbackResultFail();
                return;
            }

            // A parser exception reports failure. Execution still reaches the final block, where
            // the result flag stops a second report.
            try {
                onParserResultData(bodyData);
            } catch (Exception e) {
                e.printStackTrace();
                callbackResultFail();
            }

        }

        // The 5-second message is removed again by cancelTime in whichever callback notifyResult
        // reaches, so it fires only if an overriding notifyResult does not report. timeOutCallback
        // then calls performUncallback, which tells the parser the write succeeded without
        // invoking the caller's callback.
        if (isCallbackResult == false) {
            cancelTime();
            if (mHander != null) {
                mHander.sendEmptyMessageDelayed(0, 5 * 1000);
            }
            notifyResult();
        }
    }

    private void timeOutCallback() {
        if (isCallbackResult == false) {
            performUncallback();
        }
    }

    @Override
    public void callbackToSecondTimeout() {
        LogPrinter.i("callbackToSecondTimeout");
        callbackToSecondTimeOutImpl();
    }

    @Override
    public void readyWrite() {
        callbackProgressStart();
    }

    @Override
    public void setOnBleRequestCallback(OnBleRequestCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void setBluetoothDataParser(BluetoothDataParser parser) {
        mParser = parser;
    }

    /**
     * isCallbackResult makes the first of success, failure or action failure the only one
     * reported. Here the caller's callback gets code 0 and the result, posted to the BLEManager
     * handler.
     */
    protected synchronized void callbackResultSuccess(final T t) {
        if (isCallbackResult == false) {
            cancelTime();
            LogPrinter.i("callbackResultSuccess..............");
            isCallbackResult = true;
            callbackProgressEnd(true);
            mParser.callbackWriteSuccess();
            BLEManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(0, t);
                    }
                }
            });
        }

    }

    @Override
    public boolean isComplete() {
        return isCallbackResult;
    }

    /**
     * Reports code -1 with null and tells the parser the write failed.
     */
    @Override
    public synchronized void callbackResultFail() {
        if (isCallbackResult == false) {

            cancelTime();
            isCallbackResult = true;
            callbackProgressEnd(false);
            mParser.callbackWriteFail();
            BLEManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(-1, null);
                    }
                }
            });
        }
    }

    /**
     * Sets the flag before forcing doneLoop, so nothing doneLoop would report gets through. Unlike
     * callbackResultFail, it does not call mParser.callbackWriteFail.
     */
    @Override
    public synchronized void callbackActionResultFail() {
        if (isCallbackResult == false) {
            isCallbackResult = true;
            cancelTime();
            LogPrinter.e("callbackResultFail..............");
            callbackProgressEnd(false);

            callbackToSecondTimeOutImpl();
            BLEManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(-1, null);
                    }
                }
            });
        }
    }

    /**
     * Acts only while run is still waiting for chunks: it finishes with whatever has arrived,
     * which fails the size check if the response is short, and then wakes the run thread.
     */
    private void callbackToSecondTimeOutImpl() {
        if (isLoop == true) {
            LogPrinter.e("timeout doneLoop");
            doneLoop();
            notifyThread();
        }
    }

    private void performUncallback() {
        mParser.callbackWriteSuccess();
    }

    /**
     * Sends extra data through the parser given to setBluetoothDataParser; mParser must be set
     * before this method or any result callback runs.
     */
    protected void writeChildAction(byte[] childData) {
        mParser.writeChildData(childData);
    }

    public void setOnBleProgressListener(OnBleProgressListener l) {
        this.mOnProgressListener = l;
    }

    protected void callbackProgressStart() {
        BLEManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mOnProgressListener != null) {
                    mOnProgressListener.onStart();
                }
            }
        });

    }

    /**
     * Posts only when the integer percentage changes, so chunks that leave it unchanged send
     * nothing.
     */
    protected void callbackProgressChanged(final int progress) {
        if (preProgress != progress) {
            preProgress = progress;
            BLEManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mOnProgressListener != null) {
                        mOnProgressListener.onProgress(progress);
                    }
                }
            });
        }
    }

    protected void callbackProgressEnd(final boolean isSuccess) {
        BLEManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mOnProgressListener != null) {
                    mOnProgressListener.onEnd(isSuccess);
                }
            }
        });
    }

}
