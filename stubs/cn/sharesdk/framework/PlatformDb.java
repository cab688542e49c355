// Stand-in for ShareSDK (cn.sharesdk), a sign-in and share service that no registry serves: no
// account is signed in and every sign-in or share is answered as cancelled, unless a test sets an
// account or a share result through ShareSDK's test hooks.
package cn.sharesdk.framework;

/** The signed-in account of a platform. */
public class PlatformDb {
    private final String userId;
    private final String userName;
    private final String userGender;
    private final String userIcon;

    public PlatformDb(String userId, String userName, String userGender, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userGender = userGender;
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
