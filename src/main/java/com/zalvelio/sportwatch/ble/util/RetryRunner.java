/*
 * Runs a subclass's action up to four times and stops at the first reported success. startRun
 * loops on the calling thread: doInterface, then a block in the callback's threadWait. The
 * subclass must call publish to record the outcome and wake that thread.
 */
package com.zalvelio.sportwatch.ble.util;

import com.zalvelio.sportwatch.com.LogPrinter;

public abstract class RetryRunner {

    
    private boolean continueIfFail = false;
    private boolean isFailed = false;
    /**
     * Failed attempts so far. publish caps it at MAX_RETRY, so the loop ends through the loop flag
     * or canRetry, not through this count.
     */
    private int retry = 0;   
    private final int MAX_RETRY = 3;
    private boolean loop = true;
    private IRetryCallback callback;
    
    public RetryRunner(IRetryCallback callback) {
        this.callback = callback;  
    }
    
    /**
     * @param callback
     * @param continueIfFail 此属性的含义是当此命令重试三次后，依然没有成功
     * 如果此属性为true， 则不调用resultFail 此函数
     * 如果为false， 会调用resultFail此函数 以便告诉外面的人此事件失败
     */
    public RetryRunner(IRetryCallback callback, boolean continueIfFail) {
        this.callback = callback;  
        this.continueIfFail = continueIfFail;
    }
    
    public void startRun(){
        while(retry<=MAX_RETRY){
            if(!loop){
                break;
            }
            // The first pass skips retryInterface. After one failed publish, retry is 1, so the
            // second pass calls retryInterface before retrying.
            if(retry>0){
                callback.retryInterface();
            }
            callback.callbackInterface();
            doInterface();
            callback.threadWait();
            if(callback.canRetry()==false){
                break;
            }
        }
    }
    
    protected void publish(boolean result){
        if(!result){
            LogPrinter.e("publish result:"+result+",retry :"+retry);
            if(retry<MAX_RETRY){
                retry++;
            }else{
                // Reached on the fourth failure, because the three earlier failures raised retry
                // from 0 to 3.
                isFailed=true;
                loop = false;                
                if(continueIfFail==false){
                    callback.resultFail();
                }
            }
        }else{
            loop = false;
        }
        // Runs after every outcome, so the thread blocked in threadWait can go on.
        callback.threadWakeup();
    }
    
    public boolean isFailed() {
        return isFailed;
    }
    
    protected abstract void doInterface();
}
