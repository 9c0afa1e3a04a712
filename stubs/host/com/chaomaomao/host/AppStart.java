/*
 * Stand-in (stubs/): the phone. It starts the stub server at the shipped server address and
 * launches the app under Robolectric the way a phone does: the Application from the manifest, the
 * launcher activity, Allow tapped on the permission request, the splash run to its end, and the
 * main screen opened from the Intent that the splash started. It prints each step. A stub server
 * already running at that address is used as it is.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.chaomaomao.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.chaomaomao.R;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.galmeren.jypublictoolslib.config.LoadConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = null;
        try {
            server = new StubServer(new URL(LoadConfig.JY_SERVER_URL).getPort());
        } catch (BindException e) {
            System.out.println("a stub server already runs there: using it");
        }
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName() + ", server " + LoadConfig.JY_SERVER_URL);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = launch(launch);
            System.out.println("showing: " + splash.getClass().getSimpleName());
            System.out.println("permission request answered: " + Phone.answerPermissions(splash, true));

            NumberProgressBar bar = splash.findViewById(R.id.number_progress_bar);
            int[] shown = {-1};
            Phone.runUntil(() -> {
                if (bar.getProgress() != shown[0]) {
                    shown[0] = bar.getProgress();
                    System.out.println("progress: " + shown[0]);
                }
                return shadowOf(splash).peekNextStartedActivity() != null;
            }, 20000);
            System.out.println("progress: " + bar.getProgress() + ", splash finishing: " + splash.isFinishing());

            Activity main = launch(shadowOf(splash).getNextStartedActivity());
            System.out.println("showing: " + main.getClass().getSimpleName());
            android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.x5_webview)).getView();
            System.out.println("game page: " + shadowOf(web).getLastLoadedUrl());
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GDTAction")) {
                System.out.println("GDTAction: " + item.msg);
            }
            try (InputStream listing = new URL(LoadConfig.JY_SERVER_URL + "/received").openStream()) {
                System.out.println("server received: " + new String(listing.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            if (server != null) server.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
