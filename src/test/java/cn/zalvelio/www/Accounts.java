package cn.zalvelio.www;

import com.yxy.lib.base.app.LibApplication;

import java.util.concurrent.atomic.AtomicInteger;

import cn.zalvelio.www.http.UserManager;

/** An account registered, and so signed in, on the running stand-in server, as the newer sign-up does it. */
public final class Accounts {

    private Accounts() {
    }

    /** Waits for the app to report the sign-up (with the user's info read); returns the answer's code. */
    public static int register(String email, String password, String nick) {
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        UserManager.getInstance().register(LibApplication.getContext(), email, password, nick, (c, msg, data) -> code.set(c));
        Waits.until(() -> code.get() != Integer.MIN_VALUE);
        return code.get();
    }

    /** Signs out and in again, so the user's info is the server's copy. */
    public static void signInAgain(String email, String password) {
        UserManager.getInstance().logout();
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        UserManager.getInstance().login(LibApplication.getContext(), email, password, (c, msg, data) -> code.set(c));
        Waits.until(() -> code.get() != Integer.MIN_VALUE);
    }
}
