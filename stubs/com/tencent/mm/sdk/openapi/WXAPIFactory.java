// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves under this
// package: WeChat is never installed here, so requests are not sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    /** An API object that finds no WeChat client: registering and sending answer false. */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public void detach() {
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
