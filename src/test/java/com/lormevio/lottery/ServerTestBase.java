package com.lormevio.lottery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lormevio.utils.AppConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests that run the app against stubs/server. The server answers on 127.0.0.1:18080,
 * which the test JVM reaches as DebugActivity's debug host (stubs/server/hosts), and the app is
 * pointed at that host the way DebugActivity does it: Userinfo's PREFS_DOMAIN.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static final String DOMAIN = "http://gs.lottery.example:18080";

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(18080, null);
        }
    }

    @Before
    public void pointAppAtServer() throws ReflectiveOperationException {
        Context app = RuntimeEnvironment.getApplication();
        // AppConfig keeps the first Application it saw: each test has its own
        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app.getSharedPreferences("Userinfo", Context.MODE_PRIVATE).edit()
                .putString("PREFS_DOMAIN", DOMAIN).commit();
        AppConfig.getInstance(app).refreshDomainCache();
        // the stores keep the first test's database open: each test opens its own (the basket starts empty)
        for (String store : new String[]{"LotteryRecordControl", "LotteryDescControl", "ContentCacheControl",
                "LotteryResultControl", "PushMsgRecordControl", "DebunkControl", "LotteryOffsaleControl",
                "BannerControl", "QuickEnterControl"}) {
            Field field = Class.forName("com.lormevio.database." + store).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field helpers = com.lormevio.database.DatabaseHelper.class.getDeclaredField("instances");
        helpers.setAccessible(true);
        ((java.util.Map<?, ?>) helpers.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (background requests post to it); fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** True once the server has received a request whose line contains the text. */
    protected static boolean requested(String text) {
        for (String line : server.requests()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Logs in as the login request does: the stored token and app id. */
    protected static void login() {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).saveAtlCredentials("token-1", "app-1");
    }

    /** The shown texts under the view, laid out on a phone-sized screen. */
    protected static java.util.List<String> textsOf(android.view.View root) {
        return FragmentFinderTest.texts(root);
    }

    /** True once a request to the path was sent whose query and body contain each part. */
    protected static boolean sent(String path, String... parts) {
        return server.requests().stream().anyMatch(line -> line.contains(" " + path + "|")
                && java.util.Arrays.stream(parts).allMatch(line::contains));
    }

    /** The activity that the app started last, or null. */
    protected static android.content.Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Waits until the request threads are idle: a request clears its running flag only after it
     * has posted its answer, and a screen ignores a tap while its request still runs.
     */
    protected static void requestsDone() {
        try {
            Field pool = com.lormevio.net.RequestExecutor.class.getDeclaredField("pool");
            pool.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor threads = (java.util.concurrent.ThreadPoolExecutor)
                    pool.get(com.lormevio.net.RequestExecutor.getInstance());
            waitFor(() -> threads.getActiveCount() == 0 && threads.getQueue().isEmpty());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen that the app started last, once it is the one named. */
    protected static <T extends android.app.Activity> T openNext(Class<T> type) {
        android.content.Intent intent = started();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }
}
