// Stand-in for ShareSDK (cn.sharesdk), a sign-in and share service that no registry serves: no
// account is signed in and every sign-in or share is answered as cancelled, unless a test sets an
// account or a share result through ShareSDK's test hooks.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    /** Accounts each platform would sign in with, set by tests. */
    static final Map<String, PlatformDb> availableAccounts = new HashMap<>();
    /** Accounts signed in through showUser, until removeAccount. */
    static final Map<String, PlatformDb> signedIn = new HashMap<>();
    static boolean sharesComplete;

    /** A new object for the platform of that name, or null for an unknown name. */
    public static Platform getPlatform(String name) {
        switch (name) {
            case cn.sharesdk.sina.weibo.SinaWeibo.NAME:
                return new cn.sharesdk.sina.weibo.SinaWeibo();
            case cn.sharesdk.tencent.qq.QQ.NAME:
                return new cn.sharesdk.tencent.qq.QQ();
            case cn.sharesdk.tencent.weibo.TencentWeibo.NAME:
                return new cn.sharesdk.tencent.weibo.TencentWeibo();
            case cn.sharesdk.wechat.friends.Wechat.NAME:
                return new cn.sharesdk.wechat.friends.Wechat();
            case cn.sharesdk.wechat.moments.WechatMoments.NAME:
                return new cn.sharesdk.wechat.moments.WechatMoments();
            case cn.sharesdk.facebook.Facebook.NAME:
                return new cn.sharesdk.facebook.Facebook();
            case cn.sharesdk.twitter.Twitter.NAME:
                return new cn.sharesdk.twitter.Twitter();
            case cn.sharesdk.google.GooglePlus.NAME:
                return new cn.sharesdk.google.GooglePlus();
            default:
                return null;
        }
    }

    /** Test hook: the platform's client is installed and signs in as account (null: none). */
    public static void setAccountForTest(String platformName, PlatformDb account) {
        if (account == null) {
            availableAccounts.remove(platformName);
            signedIn.remove(platformName);
        } else {
            availableAccounts.put(platformName, account);
        }
    }

    /** Test hook: shares complete instead of being cancelled. */
    public static void setSharesCompleteForTest(boolean complete) {
        sharesComplete = complete;
    }
}
