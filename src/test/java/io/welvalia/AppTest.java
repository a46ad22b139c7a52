package io.welvalia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.provider.Settings;

import io.welvalia.app.MainActivity;
import io.welvalia.app.PageActivity;
import io.welvalia.app.R;
import io.welvalia.base.StoxApplication;

import io.welvalia.core.User;
import io.welvalia.jazzyviewpager.JazzyViewPager;
import io.welvalia.util.Control;
import io.welvalia.util.Internet;
import io.welvalia.util.JSONParse;
import io.welvalia.util.Memory;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * The tests' base: the stub server from stubs/ runs once for the whole run, and Control is pointed
 * at it through its welvalia.server property before the app first reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startStubServer() throws Exception {
        if (System.getProperty("welvalia.server") == null) {
            StubServer stub = new StubServer(Paths.get("stubs"), 0);
            stub.start();
            System.setProperty("welvalia.server", stub.url());
        }
    }

    /** The id that a phone has, which the app sends with its requests. */
    @Before
    public void giveTheDeviceAnId() {
        Settings.Secure.putString(StoxApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    protected static final String DEVICE_ID = "a1b2c3d4e5f60718";

    /** Runs the main looper, moving its clock on, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Lets a second pass on the main looper: taps, fragment changes, animations and layout. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Registers a new user on the stub and stores it, as RegisterOperation does. */
    protected static User signUp() throws Exception {
        String name = "learner" + System.nanoTime();
        String response = Internet.responseFromPostUrl(Control.URL_REGISTER, Arrays.asList(
                new BasicNameValuePair("username", name),
                new BasicNameValuePair("email", name + "@example.com"),
                new BasicNameValuePair("password", "secret")));
        User user = JSONParse.jsonUserObjectToUserObject(new JSONObject(response));
        Memory.setUser(user);
        return user;
    }

    protected static PageActivity openFirstLevel() throws Exception {
        return openLevel(0);
    }

    /**
     * Signs a user up, opens level select and taps the level card's Start, as a user does; the
     * PageActivity that it starts shows the level's cover once its sublevels are loaded.
     */
    protected static PageActivity openLevel(int position) throws Exception {
        if (Memory.getUser() == null) {
            signUp();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JazzyViewPager levels = main.findViewById(R.id.jvp_levels);
        waitFor(() -> levels.getAdapter() != null && levels.findViewFromObject(position) != null);
        levels.findViewFromObject(position).findViewById(R.id.tv_start).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PageActivity activity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.lv_sublevels).getVisibility() == View.VISIBLE);
        settle();
        return activity;
    }
}
