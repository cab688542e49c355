// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves under this
// package: WeChat is never installed here, so requests are not sent.
package com.tencent.mm.sdk.modelbase;

/** A request to the WeChat client. */
public abstract class BaseReq {
}
