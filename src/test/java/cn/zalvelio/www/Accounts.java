package cn.zalvelio.www;

import com.yxy.lib.base.app.LibApplication;
import com.zalvelio.sportwatch.http.InterfaceFactory;

import java.util.concurrent.atomic.AtomicInteger;

import cn.zalvelio.www.http.UserManager;

/** An account registered, and so signed in, on the running stand-in server, as the newer (or the older) sign-up does it. */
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

    /** Waits for the older app's sign-up of this phone (which signs it in); returns its state. */
    public static int registerOlder(String phone, String nick) {
        AtomicInteger state = new AtomicInteger(Integer.MIN_VALUE);
        InterfaceFactory.registerUser(LibApplication.getContext(), phone, nick, "secret1", true, (s, msg, e) -> state.set(s));
        Waits.until(() -> state.get() != Integer.MIN_VALUE);
        return state.get();
    }

    /** Signs out and in again, so the user's info is the server's copy. */
    public static void signInAgain(String email, String password) {
        UserManager.getInstance().logout();
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        UserManager.getInstance().login(LibApplication.getContext(), email, password, (c, msg, data) -> code.set(c));
        Waits.until(() -> code.get() != Integer.MIN_VALUE);
    }
}
