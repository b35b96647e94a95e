package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.util.RestApiAdapter;
import com.squareup.picasso.PicassoProvider;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.api.ApiServer;

/**
 * Runs the app under Robolectric against the API stand-in, which is started once on a free local
 * port and reseeded before every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final long WAIT_MILLIS = 15000;

    protected static ApiServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty(RestApiAdapter.SERVER_URL_PROPERTY, server.baseUrl());
            System.setProperty(RestApiAdapter.MEDIA_URL_PROPERTY, server.mediaUrl());
        }
        server.reset();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Two statics outlive a test: ButterKnife turns clicks off until a posted runnable turns
        // them on again, and the local broadcast manager keeps the receivers of earlier tests'
        // screens, which would answer this test's broadcasts.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            localBroadcasts.setAccessible(true);
            localBroadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lets the requests still under way land in this test, so their callbacks (a login's token,
     * a fetched user) do not reach the next test's App.
     */
    @After
    public void finishRequests() {
        Dispatcher calls = ((OkHttpClient) RestApiAdapter.getInstance().callFactory()).dispatcher();
        waitUntil("requests to finish", () -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the body while the stand-in is down, so requests fail in transport, then starts it
     * again on the same port.
     */
    protected static void withServerDown(Runnable body) {
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        try {
            body.run();
        } finally {
            server = ApiServer.start(port);
        }
    }

    /**
     * Runs the main looper, with short real pauses for the network and the app's timers, until the
     * condition holds.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits a fixed real time while running the main looper, for things that must not happen.
     */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The app's launch, as from the home screen.
     */
    protected static ChooseActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(ChooseActivity.class, intent).setup().get();
    }

    /**
     * Starts the activity that the given one asked for, with the intent it sent.
     */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        waitUntil("an activity to be started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Waits until the view shows a loaded image whose centre has the given colour. Picasso hands
     * loaded images over after a short delay on the device clock, so the clock moves on meanwhile.
     */
    protected static void waitForImage(ImageView view, int color) {
        waitUntil("the image", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(24, 24) == color;
        });
    }

    protected static Fragment visibleFragment(FragmentActivity activity) {
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                shown = fragment;
            }
        }
        return shown;
    }

    protected static <T extends Fragment> T waitForScreen(FragmentActivity activity, Class<T> screen) {
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(visibleFragment(activity)));
        return screen.cast(visibleFragment(activity));
    }

    /**
     * A session token for a seeded user, asked of the stand-in as the login screen would.
     */
    protected static String tokenOf(String username, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("password", password);
        Request request = new Request.Builder().url(server.baseUrl() + "account/login/")
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String token = new Gson().fromJson(response.body().string(), JsonObject.class).get("token").getAsString();
            assertNotNull(token);
            return token;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void signIn(String username) {
        App.getInstance().setToken(tokenOf(username, "password1"));
    }
}
