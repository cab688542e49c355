// Stand-in for ShareSDK (cn.sharesdk), a sign-in and share service that no registry serves: no
// account is signed in and every sign-in or share is answered as cancelled, unless a test sets an
// account or a share result through ShareSDK's test hooks.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
