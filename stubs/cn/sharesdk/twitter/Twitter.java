// Stand-in for ShareSDK (cn.sharesdk), a sign-in and share service that no registry serves: no
// account is signed in and every sign-in or share is answered as cancelled, unless a test sets an
// account or a share result through ShareSDK's test hooks.
package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {
    public static final String NAME = "Twitter";

    public static class ShareParams extends Platform.ShareParams {
    }

    @Override
    public String getName() {
        return NAME;
    }
}
