package com.elbevik.android4g2.zaidl;

/** CallbackService: binds or unbinds the watch service MainService on request of the UI. */
interface ICallbackService {
    void doBindRequestService();
    void doUnBindRequestService();
}
