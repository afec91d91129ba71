package com.talnora.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunResourceUtil;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubs.platform.PlatformServer;

/** The app and the platform server stand-in on the port its settings name. */
public abstract class PlatformTestBase {
    protected static PlatformServer server;
    protected Application app;
    protected String gameCode;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gameCode = EfunResConfiguration.getGameCode(app);
        server = PlatformServer.start(app.getResources().getInteger(
                EfunResourceUtil.getResourcesIdByName(app, "integer", "platform_server_port")));
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    /** Runs the main looper until the background work has called back (at most 10 s). */
    protected static <T> T await(AtomicReference<T> result) throws InterruptedException {
        until(() -> result.get() != null);
        return result.get();
    }

    /** Runs the main looper until the condition holds (at most 10 s); whether it does. */
    protected static boolean until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return done.getAsBoolean();
    }
}
