package cn.zalvelio.www;

import static org.junit.Assert.assertEquals;

import org.junit.rules.ExternalResource;

import cn.zalvelio.www.http.UserManager;
import server.StandInServer;

/** A test's stand-in server with a newer account registered, and so signed in, on it; signed out and stopped after. */
public final class SignedIn extends ExternalResource {

    private final String email;
    private final String password;
    private final String nick;
    private StandInServer server;

    public SignedIn(String email, String password, String nick) {
        this.email = email;
        this.password = password;
        this.nick = nick;
    }

    @Override
    protected void before() throws Exception {
        server = new StandInServer();
        server.start();
        assertEquals(0, Accounts.register(email, password, nick));
    }

    @Override
    protected void after() {
        try {
            UserManager.getInstance().logout();
        } finally {
            server.stop();
        }
    }
}
