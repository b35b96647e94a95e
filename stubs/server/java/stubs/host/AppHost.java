/*
 * Stand-in for a device, which this machine lacks: runs the app under Robolectric, its host here.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.solvebex.youcheck.util.RestApiAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.api.ApiServer;

/**
 * Stand-in for a device, which this machine lacks: starts the API stand-in on a free local port,
 * points the app's server and media settings at it, and launches the manifest's launcher activity
 * with its Application under Robolectric, printing each screen it passes. Started by the README's
 * start command (mvn test -Dtest=AppHost); its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static final long RUN_MILLIS = 5000;

    @Test
    public void launch() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty(RestApiAdapter.SERVER_URL_PROPERTY, server.baseUrl());
        System.setProperty(RestApiAdapter.MEDIA_URL_PROPERTY, server.mediaUrl());
        System.out.println("API stand-in: " + server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
            Class<? extends Activity> launcherClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
            System.out.println("Activity: " + launcherClass.getSimpleName());

            String shown = "";
            long end = System.currentTimeMillis() + RUN_MILLIS;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (started != null && started.getComponent() != null) {
                    System.out.println("Activity: " + started.getComponent().getShortClassName());
                }
                String screen = screenOf(activity);
                if (!screen.equals(shown)) {
                    System.out.println("Screen: " + screen);
                    shown = screen;
                }
                Thread.sleep(50);
            }
        } finally {
            server.stop();
        }
    }

    private static String screenOf(Activity activity) {
        String screen = "";
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                screen = fragment.getClass().getSimpleName();
            }
        }
        return screen;
    }
}
