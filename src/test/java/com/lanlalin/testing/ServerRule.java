package com.lanlalin.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlalin.center.entity.AccountCenter;
import com.lanlalin.center.router.moduleApplication.BaseModuleApp;
import com.lanlalin.center.web.WebClient;
import com.lanlalin.stub.server.GameServerStub;

import org.junit.rules.ExternalResource;

/**
 * Starts the game server's stand-in (GameServerStub: its accounts, outbox, ...) on a free port for
 * each test and points the clients' base-URL setting at it; signs out afterwards.
 * Use: {@code @Rule public ServerRule server = new ServerRule();} then call, then {@link #await()}.
 */
public class ServerRule extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        GameServerStub.start(0);
        BaseModuleApp.setBaseUrl(GameServerStub.url());
    }

    @Override
    protected void after() {
        GameServerStub.stop();
        BaseModuleApp.setBaseUrl(null);
        signIn(0);
    }

    /** Makes the account with this id the signed-in one (0: nobody), as the clients tell the server. */
    public static void signIn(long userId) {
        AccountCenter.newInstance().userId.set(userId);
    }

    /** Runs the main looper until every web call sent so far has had its callback (10 s at most). */
    public static void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (WebClient.pending() == 0) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("a web call got no answer");
            }
            Thread.sleep(5);
        }
    }
}
