// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves under this
// package: WeChat is never installed here, so requests are not sent.
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class JumpToBizProfile {
    /** Opens an official account's profile in WeChat. */
    public static class Req extends BaseReq {
        public String toUserName;
        public int profileType;
        public String extMsg;
    }
}
