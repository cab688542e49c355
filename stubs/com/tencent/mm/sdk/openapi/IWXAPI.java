// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves under this
// package: WeChat is never installed here, so requests are not sent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    void detach();

    boolean sendReq(BaseReq req);
}
